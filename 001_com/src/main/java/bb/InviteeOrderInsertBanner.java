/*
 * Displays the banner that tells an invitee their reward and the recharge needed. update()
 * inflates it into a parent view group, and bind() fills it from the entry's invitees data. bind
 * shows the banner only when invitees data exists and reports canShow, and hides it otherwise.
 * show() and hide() toggle the root's visibility and notify the listener once per state change;
 * close() hides and always reports onClose. No click handlers or tracking events are set up here.
 */
package bb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.read.R;
import com.torbedor.read.databinding.BannerInviteeOrderInsertBinding;
import com.torbedor.read.kt.model.InvitationEntry;
import com.torbedor.read.kt.model.Invitees;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class InviteeOrderInsertBanner extends BaseBanner<InvitationEntry> {
    /**
     * Becomes true on the first show and stays true through hide; only setShown clears it.
     */
    public boolean shown;
    public boolean showing;

    @Nullable
    public BannerInviteeOrderInsertBinding binding;

    @org.jetbrains.annotations.NotNull
    public Context context;

    @org.jetbrains.annotations.NotNull
    public ViewGroup parent;

    public InviteeOrderInsertBanner(@org.jetbrains.annotations.NotNull Context context,@org.jetbrains.annotations.NotNull ViewGroup parent) {
        Intrinsics.checkNotNullParameter(context,"context");
        Intrinsics.checkNotNullParameter(parent, "parent");
        this.context = context;
        this.parent = parent;
    }

    /**
     * onHide fires only if the banner was showing, but onClose is sent on every call, including
     * when it was already hidden.
     */
    @Override
    public void close() {
        hide();
        final Listener listener = getListener();
        if(listener !=null){
            listener.onClose();
        }
    }



    @NotNull
    public final Context getContext() {
        return context;
    }

    @Override
    public void hide() {
       // Acts only on a visible banner; without an inflated layout it still clears the flag and
       // notifies the listener.
       if(showing){
           showing = false;
           BannerInviteeOrderInsertBinding bannerInviteeOrderInsertBinding = binding;
           View root = null;
           if(bannerInviteeOrderInsertBinding == null){
               root = null;
           }else {
               root = bannerInviteeOrderInsertBinding.getRoot();
           }
           if(root != null){
               root.setVisibility(View.GONE);
           }
           Listener listener = getListener();
           if(listener != null){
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
       // Acts only on a hidden banner, setting both showing and shown before changing visibility.
       if(!showing){
           showing = true;
           shown = true;
           BannerInviteeOrderInsertBinding bannerInviteeOrderInsertBinding = binding;
           ViewGroup root = null;
           if(bannerInviteeOrderInsertBinding == null){
               root = null;
           }else {
              root = bannerInviteeOrderInsertBinding.getRoot();
           }
           if(root != null){
               root.setVisibility(View.VISIBLE);
           }
           Listener listener = getListener();
           if(listener != null){
               listener.onCancel();
           }
       }
    }

    @Override
    public void update() {
        // Inflates a new binding without attaching and then adds its root to parent; repeated
        // calls add further roots and leave earlier ones in place.
        binding = BannerInviteeOrderInsertBinding.inflate(LayoutInflater.from(context),parent,false);
        final BannerInviteeOrderInsertBinding binding1 = this.binding;
        if(binding1 != null){
            getParent().addView(binding1.getRoot());
        }
    }

    public final void setContext(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "<set-?>");
        this.context = context;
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
        final BannerInviteeOrderInsertBinding binding = this.binding;
        // Before update() has run, bind does nothing at all.
        if(binding ==null){
            return;
        }
        // A null entry and an entry with null invitees both take this hide path.
        if((invitationEntry ==null?null:invitationEntry.getInvitees() )==null){
            hide();
            return;
        }
        Invitees invitees = invitationEntry.getInvitees();
        Intrinsics.checkNotNull(invitees);
        if(invitees.canShow()){
            show();
            BannerInviteeOrderInsertBinding binding1 = this.binding;
            Intrinsics.checkNotNull(binding1);
            TextView textView = binding1.rewardNum;
            Invitees invitees1 = invitationEntry.getInvitees();
            Intrinsics.checkNotNull(invitees1);
            // Shows the invited amount as plain text, e.g. 30 becomes "30".
            textView.setText(String.valueOf(invitees1.getInvitedAmount()));
            BannerInviteeOrderInsertBinding binding2 = this.binding;
            Intrinsics.checkNotNull(binding2);
            TextView textView1 = binding2.getUpText;
            StringCompanionObject stringCompanionObject = StringCompanionObject.INSTANCE;
            String string = context.getResources().getString(R.string.recharge_any_amount_to_get);
            Intrinsics.checkNotNullExpressionValue(string,"context.resources.getStr…charge_any_amount_to_get)");
            Invitees invitees2 = invitationEntry.getInvitees();
            Intrinsics.checkNotNull(invitees2);
            Object rechargeAmount = invitees2.getRechargeAmount();
            Object[] args = {rechargeAmount};
            // Formats the localized template with the recharge amount as its single argument in
            // the default locale; if the template has a placeholder, an amount of 100 appears
            // there.
            String format = String.format(string, Arrays.copyOf(args, 1));
            Intrinsics.checkNotNullExpressionValue(format,"format(format, *args)");
            textView1.setText(format);

        }else {
            hide();
        }

    }

    @Override
    @Nullable
    public View getView() {
        // Null until update() has inflated the layout.
        BannerInviteeOrderInsertBinding binding = this.binding;
        return binding == null ? null : binding.getRoot();
    }
}
