package app.di.local;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequests extends RequestManager {

    public GlideRequests(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> as(Class<ResourceType> classType) {
        // The casts in asBitmap(), asDrawable() and load rely on builders being created here as
        // GlideRequestBuilder.
        return new GlideRequestBuilder<>(glide, this, classType, context);
    }

    @Override
    public GlideRequestBuilder<android.graphics.Bitmap> asBitmap() {
        return (GlideRequestBuilder<android.graphics.Bitmap>) super.asBitmap();
    }

    @Override
    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    protected synchronized void setRequestOptions(RequestOptions options) {
        // Options of any other class are first passed to apply(options) on a new GlideRequestOptions,
        // so only that class reaches the super call.
        if (options instanceof GlideRequestOptions)
            super.setRequestOptions(options);
        else
            super.setRequestOptions(new GlideRequestOptions().apply(options));
    }

    public GlideRequestBuilder<Drawable> load(Integer model) {
        return (GlideRequestBuilder<Drawable>) asDrawable().load(model);
    }

}
