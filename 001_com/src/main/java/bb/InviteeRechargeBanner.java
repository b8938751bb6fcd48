/*
 * Displays the recharge banner for an invitee: update() inflates it into the parent view group,
 * and bind() fills it from the entry's invitees data when they exist and report canShow, hiding it
 * otherwise. Besides the reward number it formats two localized sentences, one with the total
 * invited amount and one with the recharge amount. An enter event is recorded on each bind that
 * shows the banner, and a click event when the close button is used. close() works by clicking the
 * close image, so it runs the same handler as a user tap.
 */
package bb;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;
import com.torbedor.read.databinding.BannerInviteeRechargeBinding;
import com.torbedor.read.kt.model.InvitationEntry;
import com.torbedor.read.kt.model.Invitees;
import com.torbedor.read.kt.statistic.model.ClickRechargeInviteBannerEventModel;
import com.torbedor.read.kt.statistic.model.EnterRechargeInviteBannerEventModel;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pg.EventTracker;

public final class InviteeRechargeBanner extends BaseBanner<InvitationEntry> {
    /**
     * Set on the first show and kept through hide; only setShown resets it.
     */
    public boolean shown;
    public boolean showing;

    /**
     * Null until update(); bind, close and getView all check it.
     */
    @Nullable
    public BannerInviteeRechargeBinding binding;

    @org.jetbrains.annotations.NotNull
    public Context context;

    @org.jetbrains.annotations.NotNull
    public ViewGroup parent;

    public InviteeRechargeBanner(@org.jetbrains.annotations.NotNull Context context,@org.jetbrains.annotations.NotNull ViewGroup parent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(parent, "parent");
        this.context = context;
        this.parent = parent;
    }



    /**
     * Records the close-button click; onCloseClick calls it after hiding and notifying the
     * listener.
     */
    public final void trackRechargeClick() {
        ClickRechargeInviteBannerEventModel model = new ClickRechargeInviteBannerEventModel();
        EventTracker.trackEvent(model);
    }

    /**
     * Routes through the close image's click handler set in bind, so until a bind has passed the
     * canShow check the click runs no handler and the banner stays as it is; the double-click
     * filter in onCloseClick applies here too.
     */
    @Override
    public void close() {
        BannerInviteeRechargeBinding binding = this.binding;
        if(binding != null){
            ImageView imageView = binding.closeImage;
            if(imageView != null){
                imageView.performClick();
            }
        }
    }



    @org.jetbrains.annotations.NotNull
    public final Context getContext() {
        return context;
    }

    @Override
    public void hide() {
        // Only a visible banner is hidden, so onHide is sent once per transition; with no inflated
        // layout the flag and callback still change.
        if(showing){
            showing = false;
            BannerInviteeRechargeBinding binding = this.binding;
            View root = null;
            if(binding ==null){
                root =null;
            }
            else {
                root = binding.getRoot();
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

    /**
     * Records the enter event only while showing; bind calls it right after show(), so it fires on
     * every bind where canShow holds, including repeated binds while already visible.
     */
    public final void trackRechargeEnter() {
        if(showing){
            EnterRechargeInviteBannerEventModel model = new EnterRechargeInviteBannerEventModel();
            EventTracker.trackEvent(model);
        }
    }

    public final boolean isShown() {
        return shown;
    }

    @org.jetbrains.annotations.NotNull
    public final ViewGroup getParent() {
        return parent;
    }

    @Override
    public void show() {
        // Only a hidden banner is shown; both flags are set before the root, if any, becomes
        // visible.
        if(!showing){
            showing = true;
            shown = true;
            BannerInviteeRechargeBinding binding = this.binding;
            ViewGroup root =null;
            if(binding ==null){
                root = null;
            }else {
                root = binding.getRoot();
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
        // Inflates without attaching and adds the root to parent itself; each further call adds
        // another root and keeps the earlier ones in parent.
        binding = BannerInviteeRechargeBinding.inflate(LayoutInflater.from(context),parent,false);
        final BannerInviteeRechargeBinding binding1 = this.binding;
        if(binding1 != null){
            getParent().addView(binding1.getRoot());
        }
    }

    public final void setContext(@org.jetbrains.annotations.NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "<set-?>");
        this.context = context;
    }



    public final void setParent(@org.jetbrains.annotations.NotNull ViewGroup viewGroup) {
        Intrinsics.checkNotNullParameter(viewGroup, "<set-?>");
        this.parent = viewGroup;
    }

    public final void setShown(boolean shown) {
        this.shown = shown;
    }

    @Override
    public void bind(@Nullable InvitationEntry invitationEntry) {
        BannerInviteeRechargeBinding binding = this.binding;
        // Ignored until update() has created the binding.
        if(binding ==null){
            return;
        }
        // A null entry or null invitees hide the banner.
        if((invitationEntry ==null?null:invitationEntry.getInvitees())==null){
            hide();
            return;
        }

        Invitees invitees = invitationEntry.getInvitees();
        Intrinsics.checkNotNull(invitees);
        if(invitees.canShow()){
            show();
            trackRechargeEnter();
            BannerInviteeRechargeBinding binding1 = this.binding;
            Intrinsics.checkNotNull(binding1);
            TextView textView = binding1.rewardNum;
            Invitees invitees1 = invitationEntry.getInvitees();
            Intrinsics.checkNotNull(invitees1);
            // The invited amount is shown in its string form, e.g. 20 becomes "20".
            textView.setText(String.valueOf(invitees1.getInvitedAmount()));
            BannerInviteeRechargeBinding binding2 = this.binding;
            Intrinsics.checkNotNull(binding2);
            TextView textView1 = binding2.content;
            StringCompanionObject stringCompanionObject = StringCompanionObject.INSTANCE;
            Resources resources = context.getResources();
            String string = resources.getString(R.string.equals_read_chapters_for_free);
            Intrinsics.checkNotNullExpressionValue(string,"context.resources.getStr…s_read_chapters_for_free)");

            Invitees invitees2 = invitationEntry.getInvitees();
            Intrinsics.checkNotNull(invitees2);
            Object invitedAllAmount = invitees2.getInvitedAllAmount();

            Object[] args = new Object[]{invitedAllAmount};
            // Fills the equals_read_chapters_for_free template with the total invited amount as
            // its only argument, using the default locale.
            String format = String.format(string,Arrays.copyOf(args, 1));
            Intrinsics.checkNotNullExpressionValue(format,"format(format, *args)");

            textView1.setText(format);
            BannerInviteeRechargeBinding binding3 = this.binding;
            Intrinsics.checkNotNull(binding3);
            TextView textView2 = binding3.title;
            StringCompanionObject stringCompanionObject1 = StringCompanionObject.INSTANCE;
            Resources resources2 = context.getResources();
            String string2 = resources2.getString(R.string.recharge_any_amount_to_get);
            Intrinsics.checkNotNullExpressionValue(string2,"context.resources.getStr…charge_any_amount_to_get)");


            Invitees invitees3 = invitationEntry.getInvitees();
            Intrinsics.checkNotNull(invitees3);
            Object rechargeAmount = invitees3.getRechargeAmount();

            Object[] args2 = new Object[]{rechargeAmount};
            // Same pattern for the title, with the recharge amount as the only argument.
            String format2 = String.format(string2,Arrays.copyOf(args2,1));
            Intrinsics.checkNotNullExpressionValue(format2,"format(format, *args)");

            textView2.setText(format2);

            BannerInviteeRechargeBinding binding4 = this.binding;
            Intrinsics.checkNotNull(binding4);
            ImageView imageView = binding4.closeImage;
            // The close listener is installed on each bind; close() depends on it being present.
            imageView.setOnClickListener(view -> onCloseClick(this,view));

        }else {
            hide();
        }
    }

    /**
     * Hides first so the listener gets onHide before onClose, then records the click event; a tap
     * rejected by Util.doubleClickFilter does nothing.
     */
    public static final void onCloseClick(InviteeRechargeBanner inviteeRechargeBanner,View view){
        Intrinsics.checkNotNullParameter(inviteeRechargeBanner, "this$0");
        if(!Util.doubleClickFilter(0L)){
            inviteeRechargeBanner.hide();
            final Listener listener = inviteeRechargeBanner.getListener();
            if(listener !=null){
                listener.onClose();
            }
            inviteeRechargeBanner.trackRechargeClick();
        }

    }
    
    @Override
    @Nullable
    public View getView() {
        // Null until update() has inflated the layout.
        BannerInviteeRechargeBinding binding = this.binding;
        return binding == null ? null : binding.getRoot();
    }
}
