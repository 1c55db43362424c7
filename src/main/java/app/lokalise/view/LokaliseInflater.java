/*
 * Post-processes inflated views so that their visible strings come from current string resources.
 * For a TextView, text and hint attributes that point to string resources are reloaded with
 * Context.getText. Text or a hint that carries the marker token is instead treated as a resource
 * name and resolved. For TextInputLayout the hint is set through reflection. Menu item views get a
 * posted TitleTranslator. Without the AttributeSet used at inflation, only the marker path can
 * apply.
 */
package app.lokalise.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.ListMenuItemView;

import java.lang.reflect.Method;

import app.lokalise.ViewIds;
import app.util.ReflectionUtils;

public class LokaliseInflater {

    public boolean enabled = false;

    public LokaliseInflater(Context context) {
        // Set only when the compat menu item view class can be loaded; it gates the menu item
        // branch below.
        enabled = ReflectionUtils.classExists("androidx.appcompat.view.menu.ListMenuItemView");
    }

    /*
     * Checks whether the given view is a TextView whose text (or hint) is a Lokalise string.
     * If so, it is translated.
     */
    public View translateView(View view, Context context, AttributeSet attrs) {
        // Views tagged with 666 are skipped
        if (view == null || view.getTag(666) == Boolean.TRUE) {
            return view;
        }

        int[] askSourceArgs = new int[]{
                android.R.attr.id,
                android.R.attr.text,
                android.R.attr.title,
        };
        TypedArray styled = null;
        if (attrs != null) {
            styled = context.obtainStyledAttributes(attrs, askSourceArgs);
        }

        if (view instanceof TextView) {
            TextView tv = (TextView) view;

            boolean setText = false, setHint = false;

            int[] hintArgs = new int[]{
                    android.R.attr.id,
                    android.R.attr.text,
                    android.R.attr.hint,
            };

            TypedArray styledHintArgs = null;
            if (attrs != null) {
                styledHintArgs = context.obtainStyledAttributes(attrs, hintArgs);
            }

            if (styledHintArgs != null) {
                // Index 1 is text and index 2 is hint, matching hintArgs; getResourceId gives -1
                // when the attribute is absent or holds literal text instead of a reference.
                int textResource = styledHintArgs.getResourceId(1, -1);
                if (textResource != -1) {
                    String str = context.getResources().getResourceTypeName(textResource);
                    // Only string resources are reloaded, so a reference of another type leaves
                    // the text as it is.
                    if ("string".equals(str)) {
                        CharSequence displayedText = context.getText(textResource);
                        if (!displayedText.equals(tv.getText())) {
                            tv.setText(displayedText);
                        }
                        // Marked as handled even when the text already matched, which skips the
                        // marker fallback below.
                        setText = true;
                    }
                }

                textResource = styledHintArgs.getResourceId(2, -1);
                if (textResource != -1) {
                    String str = context.getResources().getResourceTypeName(textResource);
                    if ("string".equals(str)) {
                        CharSequence displayedText = context.getText(textResource);
                        if (!displayedText.equals(tv.getHint())) {
                            tv.setHint(displayedText);
                        }
                        setHint = true;
                    }
                }
            }

            // Fallback for text with no string reference: every marker token is removed and the
            // rest is used as a resource name, so marker plus title_home resolves to the string
            // named title_home; an unknown name gives identifier 0, which getText rejects with
            // Resources.NotFoundException.
            if (!setText) {
                CharSequence currentText = tv.getText();
                if (currentText != null) {
                    String currentValue = currentText.toString();
                    if (currentValue.contains("[%_lokalise_%]")) {
                        currentValue = currentValue.replace("[%_lokalise_%]", "");
                        tv.setText(context.getText(context.getResources().getIdentifier(currentValue, "string", context.getPackageName())));
                    }
                }
            }
            // The hint follows the same rule as the text.
            if (!setHint) {
                CharSequence currentHint = tv.getHint();
                if (currentHint != null) {
                    String currentValue = currentHint.toString();
                    if (currentValue.contains("[%_lokalise_%]")) {
                        currentValue = currentValue.replace("[%_lokalise_%]", "");
                        tv.setHint(context.getText(context.getResources().getIdentifier(currentValue, "string", context.getPackageName())));
                    }
                }
            }
            if (styledHintArgs != null) {
                styledHintArgs.recycle();
            }
        } else if (view instanceof LinearLayout) {
            try {
                // Matched by exact class name, so subclasses are skipped; any exception from the
                // reflective hint update is ignored.
                if (view.getClass().getName().equals("com.google.android.material.textfield.TextInputLayout")) {
                    translateTextInputHint(view, context, attrs);
                }
            } catch (Exception ignored) {
            }
        }
        // Views tagged as preferences are skipped; the others are tagged as menu items and
        // translated in a posted task that runs after this inflation call returns.
        if (enabled && view instanceof ListMenuItemView && view.getTag(ViewIds.lokalise_type_preference_id) != Boolean.TRUE) {
            view.setTag(ViewIds.lokalise_type_menu_id, Boolean.TRUE);
            ListMenuItemView menuItemView = (ListMenuItemView) view;
            menuItemView.post(new TitleTranslator(this, menuItemView, context));
        }
        // Returns the typed array to the framework; it must not be read after this.
        if (styled != null) {
            styled.recycle();
        }
        return view;
    }

    /**
     * Reads the hint reference at index 2 and calls setHint through reflection; a missing setHint
     * method throws NoSuchMethodException back to translateView, which ignores it.
     */
    public void translateTextInputHint(View view, Context context, AttributeSet attrs) throws NoSuchMethodException {
        int[] askSourceArgs = new int[]{
                android.R.attr.id,
                android.R.attr.text,
                android.R.attr.hint,
        };
        TypedArray styled = null;
        if (attrs != null) {
            styled = context.obtainStyledAttributes(attrs, askSourceArgs);
        }
        if (styled != null) {
            int textResource = styled.getResourceId(2, -1);
            if (textResource != -1) {
                String str = context.getResources().getResourceTypeName(textResource);
                if ("string".equals(str)) {
                    Method method = view.getClass().getMethod("setHint", CharSequence.class);
                    ReflectionUtils.invokeMethod(view, method, context.getText(textResource));
                }
            }
        }
        if (styled != null) {
            styled.recycle();
        }
    }
}
