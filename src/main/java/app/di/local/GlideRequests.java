package app.di.local;

import android.content.Context;
import android.graphics.drawable.Drawable;

import i.f.a.j_2;
import i.f.a.k_2;
import i.f.a.p.m_2;

public class GlideRequests extends k_2 {

    public GlideRequests(i.f.a.c glide, i.f.a.p.h_2 lifecycle, m_2 treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public j_2 a(Class classType) {
        // The casts in c(), d() and load rely on builders being created here as
        // GlideRequestBuilder.
        return new GlideRequestBuilder<>(a, this, classType, b);
    }

    @Override
    public j_2 c() {
        return (GlideRequestBuilder) super.c();
    }

    @Override
    public j_2 d() {
        return (GlideRequestBuilder) super.d();
    }

    @Override
    public void a(i.f.a.s.f_2 options) {
        // Options of any other class are first passed to a(options) on a new GlideRequestOptions,
        // so only that class reaches the super call.
        if (options instanceof GlideRequestOptions)
            super.a(options);
        else
            super.a(new GlideRequestOptions().a(options));
    }

    public GlideRequestBuilder<Drawable> load(Integer model) {
        return (GlideRequestBuilder<Drawable>) d().a(model);
    }

}
