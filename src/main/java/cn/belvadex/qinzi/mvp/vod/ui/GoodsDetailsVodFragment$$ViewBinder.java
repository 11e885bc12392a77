/*
 * Binds GoodsDetailsVodFragment to its inflated layout using the ButterKnife runtime types. bind
 * looks up each required view in the source through the Finder, casts it and stores it in the
 * matching fragment field, and for nine views installs a click listener that forwards to the
 * fragment's onClick. Those nine views are also kept in an InnerUnbinder, which bind returns.
 * Calling unbind on it later nulls the fragment's view fields and detaches the listeners. Binding
 * must come first, and unbind works once only.
 */
package cn.belvadex.qinzi.mvp.vod.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.view.MyListView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lsqboy.autolayout.AutoLinearLayout;

/**
 * The generic bound lets the same binder serve GoodsDetailsVodFragment or any subclass of it, with
 * fields assigned directly on the target instance.
 */
public class GoodsDetailsVodFragment$$ViewBinder<T extends cn.belvadex.qinzi.mvp.vod.ui.GoodsDetailsVodFragment> implements ViewBinder<T> {


    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        // The unbinder is created before any lookup so each clickable view can be recorded in it
        // as soon as its listener is attached.
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // findRequiredView fails when the id is absent from the source, and the quoted text names
        // the field in that error. castView then checks the view is of the field's type.
        view = finder.findRequiredView(source, R.id.iv_vod_play, "field 'ivVodPlay'");
        target.ivVodPlay = (SimpleDraweeView) finder.castView(view, R.id.iv_vod_play, "field 'ivVodPlay'");
        // The description names both a field and a method because this view is stored on the
        // target and also gets a click listener.
        view = finder.findRequiredView(source, R.id.iv_face_class, "field 'ivFaceClass' and method 'onClick'");
        target.ivFaceClass = (ImageView) finder.castView(view, R.id.iv_face_class, "field 'ivFaceClass'");
        // Kept here because the fragment field alone is not enough: unbind must reach the view to
        // remove its listener after the field is nulled.
        unbinder.ivFaceClassView = view;
        // DebouncingOnClickListener drops repeat clicks that arrive before it re-enables itself,
        // then calls doClick. Every listener in this method hands the view to the same
        // target.onClick, which tells them apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);            }
        });
        view = finder.findRequiredView(source, R.id.iv_finger, "field 'ivFinger'");
        target.ivFinger = (ImageView) finder.castView(view, R.id.iv_finger, "field 'ivFinger'");
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = (TextView) finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        // The field name mFollow differs from the id btn_add, so the error text and the unbinder
        // slot btnAddView follow the id while the target field keeps its own name.
        view = finder.findRequiredView(source, R.id.btn_add, "field 'mFollow' and method 'onClick'");
        target.mFollow = (ImageButton) finder.castView(view, R.id.btn_add, "field 'mFollow'");
        unbinder.btnAddView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);            }
        });
        view = finder.findRequiredView(source, R.id.tv_describe, "field 'tvDescribe'");
        target.tvDescribe = (TextView) finder.castView(view, R.id.tv_describe, "field 'tvDescribe'");
        view = finder.findRequiredView(source, R.id.iv_desc, "field 'ivDesc'");
        target.ivDesc = (SimpleDraweeView) finder.castView(view, R.id.iv_desc, "field 'ivDesc'");
        view = finder.findRequiredView(source, R.id.tv_desc_title, "field 'tvDescTitle'");
        target.tvDescTitle = (TextView) finder.castView(view, R.id.tv_desc_title, "field 'tvDescTitle'");
        view = finder.findRequiredView(source, R.id.tv_sex, "field 'tvSex'");
        target.tvSex = (TextView) finder.castView(view, R.id.tv_sex, "field 'tvSex'");
        view = finder.findRequiredView(source, R.id.tv_specialty, "field 'tvSpecialty'");
        target.tvSpecialty = (TextView) finder.castView(view, R.id.tv_specialty, "field 'tvSpecialty'");
        view = finder.findRequiredView(source, R.id.tv_teach_age, "field 'tvTeachAge'");
        target.tvTeachAge = (TextView) finder.castView(view, R.id.tv_teach_age, "field 'tvTeachAge'");
        view = finder.findRequiredView(source, R.id.tv_info_count, "field 'tvInfoCount'");
        target.tvInfoCount = (TextView) finder.castView(view, R.id.tv_info_count, "field 'tvInfoCount'");
        view = finder.findRequiredView(source, R.id.tv_info_evaluation, "field 'tvInfoEvaluation'");
        target.tvInfoEvaluation = (TextView) finder.castView(view, R.id.tv_info_evaluation, "field 'tvInfoEvaluation'");
        view = finder.findRequiredView(source, R.id.tv_info_score, "field 'tvInfoScore'");
        target.tvInfoScore = (TextView) finder.castView(view, R.id.tv_info_score, "field 'tvInfoScore'");
        view = finder.findRequiredView(source, R.id.tv_info_instructions, "field 'tvInfoInstructions'");
        target.tvInfoInstructions = (TextView) finder.castView(view, R.id.tv_info_instructions, "field 'tvInfoInstructions'");
        view = finder.findRequiredView(source, R.id.tv_evaluation_count, "field 'tvEvaluationCount'");
        target.tvEvaluationCount = (TextView) finder.castView(view, R.id.tv_evaluation_count, "field 'tvEvaluationCount'");
        view = finder.findRequiredView(source, R.id.tv_score, "field 'tvScore'");
        target.tvScore = (TextView) finder.castView(view, R.id.tv_score, "field 'tvScore'");
        view = finder.findRequiredView(source, R.id.ll_score, "field 'llScore'");
        target.llScore = (AutoLinearLayout) finder.castView(view, R.id.ll_score, "field 'llScore'");
        view = finder.findRequiredView(source, R.id.lv_evaluation, "field 'lvEvaluation'");
        target.lvEvaluation = (MyListView) finder.castView(view, R.id.lv_evaluation, "field 'lvEvaluation'");
        view = finder.findRequiredView(source, R.id.tv_menoy, "field 'tvMenoy'");
        target.tvMenoy = (TextView) finder.castView(view, R.id.tv_menoy, "field 'tvMenoy'");
        view = finder.findRequiredView(source, R.id.lv_vod_sku, "field 'lvVodSku'");
        target.lvVodSku = (MyListView) finder.castView(view, R.id.lv_vod_sku, "field 'lvVodSku'");
        // From here on the views are bound only for clicks: no target field is set, so the
        // unbinder field is the sole reference to each of them.
        view = finder.findRequiredView(source, R.id.actionbar_message, "method 'onClick'");
        unbinder.actionbarMessageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);            }
        });
        view = finder.findRequiredView(source, R.id.rl_desc, "method 'onClick'");
        unbinder.rlDescView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);            }
        });
        view = finder.findRequiredView(source, R.id.rl_evaluation, "method 'onClick'");
        unbinder.rlEvaluationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);            }
        });
        view = finder.findRequiredView(source, R.id.btn_inquiries, "method 'onClick'");
        unbinder.btnInquiriesView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);            }
        });
        view = finder.findRequiredView(source, R.id.tv_buy, "method 'onClick'");
        unbinder.tvBuyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);            }
        });
        view = finder.findRequiredView(source, R.id.rl_class, "method 'onClick'");
        unbinder.rlClassView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);            }
        });
        view = finder.findRequiredView(source, R.id.iv_play_vod, "method 'onClick'");
        unbinder.ivPlayVodView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);            }
        });

        // The caller owns this unbinder and must keep it to release the bindings; the fragment
        // stores it and calls unbind in onDestroyView.
        return unbinder;
    }

    /**
     * Holds the bound target plus the nine views that received click listeners. Its
     * package-private view fields are filled in directly by bind.
     */
    protected static class InnerUnbinder<T extends cn.belvadex.qinzi.mvp.vod.ui.GoodsDetailsVodFragment> implements Unbinder {
        /**
         * Doubles as the once-only guard: non-null means the bindings are still live, and null
         * means they have been cleared.
         */
        private T target;

        View ivFaceClassView;
        View btnAddView;
        View actionbarMessageView;
        View rlDescView;
        View rlEvaluationView;
        View btnInquiriesView;
        View tvBuyView;
        View rlClassView;
        View ivPlayVodView;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A second unbind call throws instead of clearing again, because target was set to
            // null after the first call.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            // The work is delegated to the protected overload so a subclass can extend the
            // clearing, while this final method keeps the guard and the reset in one place.
            unbind(target);
            target = null;
        }

        /**
         * Reverses everything bind did. Each view field on the target goes back to null, and each
         * of the nine stored views loses its click listener, so the views no longer reference the
         * fragment.
         */
        protected void unbind(T target) {
            target.ivVodPlay = null;
            ivFaceClassView.setOnClickListener(null);
            target.ivFaceClass = null;
            target.ivFinger = null;
            target.tvTitle = null;
            btnAddView.setOnClickListener(null);
            target.mFollow = null;
            target.tvDescribe = null;
            target.ivDesc = null;
            target.tvDescTitle = null;
            target.tvSex = null;
            target.tvSpecialty = null;
            target.tvTeachAge = null;
            target.tvInfoCount = null;
            target.tvInfoEvaluation = null;
            target.tvInfoScore = null;
            target.tvInfoInstructions = null;
            target.tvEvaluationCount = null;
            target.tvScore = null;
            target.llScore = null;
            target.lvEvaluation = null;
            target.tvMenoy = null;
            target.lvVodSku = null;
            actionbarMessageView.setOnClickListener(null);
            rlDescView.setOnClickListener(null);
            rlEvaluationView.setOnClickListener(null);
            btnInquiriesView.setOnClickListener(null);
            tvBuyView.setOnClickListener(null);
            rlClassView.setOnClickListener(null);
            ivPlayVodView.setOnClickListener(null);
        }
    }

    /**
     * bind obtains its unbinder only through this protected factory, so a subclassed binder can
     * return an InnerUnbinder subclass without changing bind.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }
}
