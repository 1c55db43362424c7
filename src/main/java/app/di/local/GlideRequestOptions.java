package app.di.local;

import android.graphics.Bitmap;

import i.f.a.o.n.k_2;
import i.f.a.o.p.c.l_2;

/**
 * Each override only narrows the return type to this class so chained calls keep it; the super
 * call does the work.
 */
public final class GlideRequestOptions extends i.f.a.s.f_2 implements Cloneable {

    @Override
    public GlideRequestOptions F() {
        y = true;
        return this;
    }

    @Override
    public GlideRequestOptions G() {
        return (GlideRequestOptions) super.G();
    }

    @Override
    public GlideRequestOptions H() {
        return (GlideRequestOptions) super.H();
    }

    @Override
    public GlideRequestOptions I() {
        return (GlideRequestOptions) super.I();
    }

    @Override
    public GlideRequestOptions b(boolean isMemoryCacheable) {
        return (GlideRequestOptions) super.b(isMemoryCacheable);
    }

    @Override
    public GlideRequestOptions clone() {
        // Cloning keeps the runtime class, so the cast holds for any instance of this class.
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public GlideRequestOptions b() {
        return (GlideRequestOptions) super.b();
    }

    @Override
    public GlideRequestOptions a(float sizeMultiplier) {
        return (GlideRequestOptions) super.a(sizeMultiplier);
    }

    @Override
    public GlideRequestOptions a(k_2 strategy) {
        return (GlideRequestOptions) super.a(strategy);
    }

    @Override
    public GlideRequestOptions a(i.f.a.h_2 priority) {
        return (GlideRequestOptions) super.a(priority);
    }

    @Override
    public GlideRequestOptions a(int resourceId) {
        return (GlideRequestOptions) super.a(resourceId);
    }

    @Override
    public GlideRequestOptions a(boolean onlyRetrieveFromCache) {
        return (GlideRequestOptions) super.a(onlyRetrieveFromCache);
    }

    @Override
    public GlideRequestOptions a(int width, int height) {
        return (GlideRequestOptions) super.a(width, height);
    }

    @Override
    public GlideRequestOptions a(i.f.a.o.f_2 key) {
        return (GlideRequestOptions) super.a(key);
    }

    @Override
    public <Y> GlideRequestOptions a(i.f.a.o.g_2<Y> key, Y value) {
        return (GlideRequestOptions) super.a(key, value);
    }

    @Override
    public GlideRequestOptions a(Class<?> resourceClass) {
        return (GlideRequestOptions) super.a(resourceClass);
    }

    @Override
    public GlideRequestOptions a(l_2 strategy) {
        return (GlideRequestOptions) super.a(strategy);
    }

    @Override
    public GlideRequestOptions a(i.f.a.s.a<?> options) {
        return (GlideRequestOptions) super.a(options);
    }

    @Override
    public GlideRequestOptions a() {
        return (GlideRequestOptions) super.a();
    }

    @Override
    public GlideRequestOptions a(i.f.a.o.l_2<Bitmap> transformation) {
        // Routes through the two-argument overload with true; the cast relies on that overload
        // returning this class.
        return (GlideRequestOptions) a(transformation, true);
    }

}
