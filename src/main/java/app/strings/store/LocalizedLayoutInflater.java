package app.strings.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import app.lokalise.view.LokaliseInflater;

/**
 * A layout inflater that hands each view it creates to LokaliseInflater.translateView: views it
 * creates itself, views made by an installed factory (such as AppCompat's), and views with a fully
 * qualified tag, which the activity's private factory, run last, leaves to be made here.
 */
public class LocalizedLayoutInflater extends LayoutInflater {

    private static final String[] CLASS_PREFIXES = {"android.widget.", "android.webkit.", "android.app."};

    public final LokaliseInflater translator;

    /**
     * @param cloned false for the first inflater of a wrapper: a factory copied from the original
     *               is wrapped so its views are translated too
     */
    public LocalizedLayoutInflater(LayoutInflater original, Context newContext, boolean cloned) {
        super(original, newContext);
        translator = new LokaliseInflater(newContext);
        if (!cloned && getFactory2() != null && !(getFactory2() instanceof TranslatingFactory)) {
            setFactory2(getFactory2());
        }
    }

    @Override
    public LayoutInflater cloneInContext(Context newContext) {
        return new LocalizedLayoutInflater(this, newContext, true);
    }

    @Override
    public void setFactory2(Factory2 factory) {
        super.setFactory2(factory instanceof TranslatingFactory ? factory : new TranslatingFactory(factory));
    }

    @Override
    public void setPrivateFactory(Factory2 factory) {
        super.setPrivateFactory(factory instanceof QualifiedTagFactory ? factory : new QualifiedTagFactory(factory));
    }

    @Override
    protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
        View view = null;
        for (String prefix : CLASS_PREFIXES) {
            try {
                view = createView(name, prefix, attrs);
                if (view != null) {
                    break;
                }
            } catch (ClassNotFoundException ignored) {
            }
        }
        if (view == null) {
            view = super.onCreateView(name, attrs);
        }
        return translator.translateView(view, getContext(), attrs);
    }

    public class TranslatingFactory implements Factory2 {

        public final Factory2 factory;

        public TranslatingFactory(Factory2 factory) {
            this.factory = factory;
        }

        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            return translator.translateView(factory.onCreateView(parent, name, context, attrs), context, attrs);
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            return translator.translateView(factory.onCreateView(name, context, attrs), context, attrs);
        }
    }

    /** The activity's factory; a fully qualified tag that it doesn't make is made by createView. */
    public class QualifiedTagFactory extends TranslatingFactory {

        public QualifiedTagFactory(Factory2 factory) {
            super(factory);
        }

        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            View view = factory.onCreateView(parent, name, context, attrs);
            if (view == null && name.indexOf('.') > 0) {
                try {
                    view = createView(context, name, null, attrs);
                } catch (ClassNotFoundException ignored) {
                }
            }
            return translator.translateView(view, context, attrs);
        }
    }
}
