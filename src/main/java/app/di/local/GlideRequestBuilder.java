package app.di.local;

import android.content.Context;
import android.graphics.Bitmap;

import i.f.a.j_2;
import i.f.a.k_2;
import i.f.a.o.p.c.l_2;

/**
 * Overrides return this subtype instead of the inherited builder, so chained calls keep access to
 * thumbnail.
 */
public class GlideRequestBuilder<TranscodeType> extends j_2<TranscodeType> implements Cloneable {

    /**
     * Arguments pass straight through; GlideRequests.a(Class) creates these builders.
     */
    public GlideRequestBuilder(i.f.a.c glide, k_2 requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> G() {
        return (GlideRequestBuilder<TranscodeType>) super.G();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> H() {
        return (GlideRequestBuilder<TranscodeType>) super.H();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> I() {
        return (GlideRequestBuilder<TranscodeType>) super.I();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> b(boolean isMemoryCacheable) {
        return (GlideRequestBuilder<TranscodeType>) super.b(isMemoryCacheable);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        // Cloning keeps the runtime class, so the cast holds.
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(float sizeMultiplier) {
        return (GlideRequestBuilder<TranscodeType>) super.a(sizeMultiplier);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(i.f.a.o.n.k_2 strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.a(strategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(i.f.a.h_2 priority) {
        return (GlideRequestBuilder<TranscodeType>) super.a(priority);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(int resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.a(resourceId);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(boolean onlyRetrieveFromCache) {
        return (GlideRequestBuilder<TranscodeType>) super.a(onlyRetrieveFromCache);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(int width, int height) {
        return (GlideRequestBuilder<TranscodeType>) super.a(width, height);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(i.f.a.o.f_2 key) {
        return (GlideRequestBuilder<TranscodeType>) super.a(key);
    }

    @Override
    public <Y> GlideRequestBuilder<TranscodeType> a(i.f.a.o.g_2<Y> key, Y value) {
        return (GlideRequestBuilder<TranscodeType>) super.a(key, value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(Class<?> resourceClass) {
        return (GlideRequestBuilder<TranscodeType>) super.a(resourceClass);
    }

    /**
     * Stores the given builder, null included, in the inherited field and returns this; a later
     * call replaces an earlier one.
     */
    public GlideRequestBuilder<TranscodeType> thumbnail(j_2<TranscodeType> requestBuilder) {
        M = requestBuilder;
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(l_2 strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.a(strategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(i.f.a.s.a<?> options) {
        return (GlideRequestBuilder<TranscodeType>) super.a(options);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(i.f.a.s.e_2<TranscodeType> listener) {
        // This overload and the Object and String ones return this rather than casting the super
        // result, so the chain stays on this instance.
        super.a(listener);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(Object model) {
        super.a(model);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(String model) {
        super.a(model);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(Integer model) {
        // Unlike the Object and String overloads, this one casts whatever the super call returns.
        return (GlideRequestBuilder<TranscodeType>) super.a(model);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(i.f.a.o.l_2<Bitmap> transformation) {
        // Always passes true to the two-argument overload.
        return (GlideRequestBuilder<TranscodeType>) a(transformation, true);
    }

}
