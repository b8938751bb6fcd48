/*
 * Displays the invitation banner for an inviter, inflated into a parent view group and filled from
 * an InvitationEntry. update() must run before bind(), because bind returns without effect while
 * the binding is null. bind then shows or hides the banner, picks a deep-read layout or a new-user
 * layout from the inviter's data, and wires clicks that open the inviter link or close the banner.
 * show() and hide() change visibility and notify the listener only on a real state change, and
 * both close handlers hide, report onClose and record a close event.
 */
package bb;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;
import com.torbedor.read.databinding.BannerInviteNewUsersBinding;
import com.torbedor.read.kt.model.InvitationEntry;
import com.torbedor.read.kt.model.Inviter;
import com.torbedor.read.kt.statistic.model.ClickWelfareInviteBannerEventModel;
import com.torbedor.read.kt.statistic.model.EnterWelfareInviteBannerEventModel;

import kotlin.jvm.internal.Intrinsics;

import jd.LanguageUtil;

import nb.ImageUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pg.EventTracker;

import v6.PageRefresher;

public final class InviteNewUsersBanner extends BaseBanner<InvitationEntry> {

    /**
     * Set on the first show and not cleared by hide; only setShown resets it, so it records
     * whether the banner has ever appeared.
     */
    public boolean shown;
    /**
     * Current visibility state; show and hide act only when it differs from the requested state,
     * which keeps listener callbacks to one per transition.
     */
    public boolean showing;


    @org.jetbrains.annotations.NotNull
    public Context context;

    /**
     * Null until update() inflates the layout; every view access below depends on it.
     */
    @Nullable
    public BannerInviteNewUsersBinding binding;

    @org.jetbrains.annotations.NotNull
    public ViewGroup parent;

    public InviteNewUsersBanner(@org.jetbrains.annotations.NotNull Context context,@org.jetbrains.annotations.NotNull ViewGroup parent) {
        Intrinsics.checkNotNullParameter(context,"context");
        Intrinsics.checkNotNullParameter(parent, "parent");
        this.context = context;
        this.parent = parent;
    }


    @NotNull
    public final Context getContext() {
        return context;
    }

    @Override
    public void hide() {
        // A second hide while already hidden does nothing, so onHide is not repeated.
        if(showing){
            showing = false;
            BannerInviteNewUsersBinding bannerInviteNewUsersBinding = binding;
            View root = null;

            // Before update() there is no root, yet the flag still flips and the listener is still
            // told.
            if(bannerInviteNewUsersBinding == null){
                root = null;
            }else {
                root = bannerInviteNewUsersBinding.getRoot();
            }
            if(root != null){
                root.setVisibility(View.GONE);
            }
            final Listener listener = getListener();
            if(listener !=null){
                listener.onHide();
            }
        }
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    public final boolean isShown() {
        return shown;
    }

    @NotNull
    public final ViewGroup getParent() {
        return parent;
    }

    @Override
    public void show() {
        // Sets both flags before touching views, so isShown() reports true even when no layout has
        // been inflated yet.
        if(!showing){
            showing = true;
            shown = true;
            BannerInviteNewUsersBinding bannerInviteNewUsersBinding = binding;
            View root = null;
            if(bannerInviteNewUsersBinding == null){
                root = null;
            }else {
                root = bannerInviteNewUsersBinding.getRoot();
            }
            if(root != null){
                root.setVisibility(View.VISIBLE);
            }
            final Listener listener = getListener();
            if(listener !=null){
                listener.onCancel();
            }
        }
    }

    @Override
    public void update() {
       // Inflates without attaching, then adds the root explicitly; each call creates a new
       // binding and adds another root to parent, and earlier roots are not removed here.
       binding = BannerInviteNewUsersBinding.inflate(LayoutInflater.from(context),parent,false);
       BannerInviteNewUsersBinding binding1 = binding;
       if(binding1 != null){
           getParent().addView(binding1.getRoot());
       }
    }

    public final void setContext(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "<set-?>");
        this.context = context;
    }

    /**
     * Handles the new-user close button: it hides first so onHide reaches the listener before
     * onClose, then records a close click; taps rejected by Util.doubleClickFilter do nothing.
     */
    public static final void onBannerClose(InviteNewUsersBanner inviteNewUsersBanner,View view){
        Intrinsics.checkNotNullParameter(inviteNewUsersBanner, "this$0");
        if(!Util.doubleClickFilter(0L)){
            inviteNewUsersBanner.hide();
            final Listener listener = inviteNewUsersBanner.getListener();
            if(listener != null){
                listener.onClose();
            }
            ClickWelfareInviteBannerEventModel clickWelfareInviteBannerEventModel = new ClickWelfareInviteBannerEventModel("close");
            EventTracker.trackEvent(clickWelfareInviteBannerEventModel);
        }

    }

    public final void setParent(@NotNull ViewGroup viewGroup) {
        Intrinsics.checkNotNullParameter(viewGroup, "<set-?>");
        this.parent = viewGroup;
    }


    public final void setShown(boolean shown) {
        this.shown = shown;
    }


    @Override
    public void bind(@Nullable InvitationEntry invitationEntry) {

        final BannerInviteNewUsersBinding binding = this.binding;
        // A bind before update() is ignored entirely, not deferred.
        if(binding == null){
            return;
        }
        // A null entry, like an entry without an inviter further down, hides the banner.
        if(invitationEntry == null){
            hide();
            return;
        }
        Inviter inviter = invitationEntry.getInviter();
        if(inviter != null){
            // show() does nothing when already visible, but the exposure event, page refresh and
            // content below still run on every bind with an inviter.
            show();
            final EnterWelfareInviteBannerEventModel.Companion companion = EnterWelfareInviteBannerEventModel.Companion;
            BannerInviteNewUsersBinding binding1 = this.binding;
            Intrinsics.checkNotNull(binding1);
            LinearLayout root  = binding1.getRoot();
            Intrinsics.checkNotNullExpressionValue(root,"mBinding!!.root");
            companion.traceExposeWelfareBannerEventMode(root,null);
            PageRefresher.getInstance().refresh();

            final BannerInviteNewUsersBinding binding2 = this.binding;
            Intrinsics.checkNotNull(binding2);
            // Tapping anywhere on the banner opens the inviter link; the click listener is
            // replaced on each bind.
            binding2.getRoot().setOnClickListener(view -> {
                onInviteCodeClick(invitationEntry,view);
            });
            Inviter inviter1 = invitationEntry.getInviter();
            Intrinsics.checkNotNull(inviter1);
            // A deep-read inviter gets the layout with book name, cover and reward sentence;
            // otherwise the new-user layout shows only the prize number.
            if(inviter1.getDeepRead()){
                BannerInviteNewUsersBinding binding3 = this.binding;
                Intrinsics.checkNotNull(binding3);
                binding3.newUserLayout.setVisibility(View.GONE);
                BannerInviteNewUsersBinding binding4 = this.binding;
                Intrinsics.checkNotNull(binding4);
                binding4.deepUserLayout.setVisibility(View.VISIBLE);
                BannerInviteNewUsersBinding binding5 = this.binding;
                Intrinsics.checkNotNull(binding5);
                TextView textView = binding5.deepInviteBookName;
                Inviter inviter2 = invitationEntry.getInviter();
                Intrinsics.checkNotNull(inviter2);
                String bookName = inviter2.getBookName();
                textView.setText(bookName);

                BannerInviteNewUsersBinding binding6 = this.binding;
                Intrinsics.checkNotNull(binding6);
                TextView rewardText = binding6.deepInviteContent;
                // Builds the reward sentence from the localized prefix, a space, the prize amount
                // in the accent color and an optional voucher word; e.g. prize 50 with the voucher
                // unit visible gives prefix, " 50", then " " plus the voucher text, with only 50
                // colored.
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                SpannableStringBuilder append = spannableStringBuilder.append(context.getResources().getString(R.string.to_get_up_to));
                append.append((CharSequence)" ");
                Inviter inviter3 = invitationEntry.getInviter();
                Intrinsics.checkNotNull(inviter3);
                // A null prize amount becomes the text "null" through String.valueOf.
                Integer prizeAmount = inviter3.getPrizeAmount();
                String s = String.valueOf(prizeAmount);
                SpannableStringBuilder append2 = append.append(s, new ForegroundColorSpan(context.getResources().getColor(R.color.color_0AACE4)), 33);
                // When LanguageUtil hides the voucher unit the suffix is empty, so the sentence
                // ends right after the number.
                String voucherSuffix = !LanguageUtil.isVoucherUnitHidden() ? Intrinsics.stringPlus(" ", (Object) context.getResources().getString(R.string.voucher)) : "";
                append2.append((CharSequence)voucherSuffix);
                rewardText.setText(append2);

                Inviter inviter4 = invitationEntry.getInviter();
                Intrinsics.checkNotNull(inviter4);
                String picUrl = inviter4.getPicUrl();
                BannerInviteNewUsersBinding binding7 = this.binding;
                Intrinsics.checkNotNull(binding7);
                ShapeableImageView shapeableImageView = binding7.deepInviteBookCover;
                ImageUtil.loadImage(shapeableImageView, picUrl, R.drawable.store_item_book_default_cover);

                BannerInviteNewUsersBinding binding8 = this.binding;
                Intrinsics.checkNotNull(binding8);
                // The deep-read close button goes through onCloseClick, which runs the same steps
                // as onBannerClose used by the new-user layout.
                binding8.deepInviteCloseImage.setOnClickListener(view -> {
                    onCloseClick(this,view);
                });

            }else {
                BannerInviteNewUsersBinding binding6 = this.binding;
                Intrinsics.checkNotNull(binding6);
                binding6.newUserLayout.setVisibility(View.VISIBLE);
                BannerInviteNewUsersBinding binding7 = this.binding;
                Intrinsics.checkNotNull(binding7);
                binding7.deepUserLayout.setVisibility(View.GONE);

                BannerInviteNewUsersBinding binding8 = this.binding;
                Intrinsics.checkNotNull(binding8);
                TextView textView = binding8.inviteRewardNum;
                Inviter inviter2 = invitationEntry.getInviter();
                Intrinsics.checkNotNull(inviter2);
                Integer prizeAmount = inviter2.getPrizeAmount();
                String s = String.valueOf(prizeAmount);
                textView.setText(s);

                BannerInviteNewUsersBinding binding9 = this.binding;
                Intrinsics.checkNotNull(binding9);
                binding9.inviteCloseImage.setOnClickListener(view -> {
                    onBannerClose(this,view);
                });

            }

        }else {
            hide();
        }
    }
    /**
     * Records an invite_code click, then opens the inviter's link URL through Online.startURL; it
     * reads the inviter again, so it relies on the entry captured at bind time still having one.
     */
    public static final void onInviteCodeClick(InvitationEntry invitationEntry,View view){
        if(!Util.doubleClickFilter(0L)){
            ClickWelfareInviteBannerEventModel clickWelfareInviteBannerEventModel = new
                    ClickWelfareInviteBannerEventModel("invite_code");
            EventTracker.trackEvent(clickWelfareInviteBannerEventModel);
            Activity currActivity = APP.getCurrActivity();
            Inviter inviter = invitationEntry.getInviter();
            Intrinsics.checkNotNull(inviter);
            String path = inviter.getLinkUrl();

            Online.startURL(path, -1, "");
        }
    }

    /**
     * Same sequence as onBannerClose: hide, notify onClose and record a close click, all skipped
     * when the double-click filter rejects the tap.
     */
    public static final void onCloseClick(InviteNewUsersBanner inviteNewUsersBanner,View view){
        Intrinsics.checkNotNullParameter(inviteNewUsersBanner,"this$0");
        if(!Util.doubleClickFilter(0L)){
            inviteNewUsersBanner.hide();
            final Listener listener = inviteNewUsersBanner.getListener();
            if(listener != null){
                listener.onClose();
            }
            ClickWelfareInviteBannerEventModel clickWelfareInviteBannerEventModel = new ClickWelfareInviteBannerEventModel("close");
            EventTracker.trackEvent(clickWelfareInviteBannerEventModel);
        }

    }

    /**
     * Returns null until update() has inflated the layout.
     */
    @Override
    @Nullable
    public View getView() {
        BannerInviteNewUsersBinding binding = this.binding;
        return binding == null ? null : binding.getRoot();
    }

    @Override
    public void close() {}
}
