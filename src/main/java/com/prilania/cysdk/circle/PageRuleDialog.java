/*
 * Full-screen dialog that shows a page rule already defined for the current page: its rule name,
 * controller name and screenshot, with a back control and a button to continue editing. setup must
 * run before the dialog is shown, since it builds the identity and stores the context that
 * onCreateView, refreshViews and openEditor use. Continuing opens a PageEditor for the page's tag
 * through CircleManager, with this dialog as its parent. Each dismissal is reported back to
 * CircleManager.
 */
package com.prilania.cysdk.circle;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilania.cysdk.beans.Identity;
import com.prilania.cysdk.beans.TagBean;
import com.prilania.cysdk.beans.TagStore;
import com.prilania.cysdk.support.ResourceUtil;
import com.prilania.cysdk.core.DeviceInfo;
import com.prilania.cysdk.monitor.ImageLoadTask;

public class PageRuleDialog extends DialogFragment implements View.OnClickListener
{
    private Context context;

    private TextView ruleNameView;

    private TextView controllerNameView;

    private LinearLayout backLayout;

    private Button confirmButton;

    private ImageView screenshotView;

    private Identity identity;

    private String pageName;

    private boolean isCharOpen = false;

    private int isLoadStrategy = -1;

    private boolean loaded = false;

    /**
     * Uses a black theme with no title bar instead of a dialog theme.
     */
    public PageRuleDialog()
    {
        this.setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog d = super.onCreateDialog(savedInstanceState);

        // The window pans instead of resizing when the soft keyboard opens.
        d.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        d.getWindow().getDecorView().setTag("DO_NOT_DRAW");
        return d;
    }

    /**
     * The context must be an Activity for openEditor's cast to succeed. The three strings go into
     * a new Identity, replacing any earlier one.
     */
    public void setup(Context context, String pageName, String ruleName, String imageUrl, String controllerName,
            boolean edited )
    {
        this.context = context;
        identity = new Identity();
        identity.setControllerName(controllerName);
        identity.setImageUrl(imageUrl);
        identity.setRuleName(ruleName);
        this.pageName = pageName;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflates the layout by its resource name; the branch below replaces a null result with
        // an empty View.
        View rootView = ResourceUtil.inflate("cydata_page_has_defined", container, false);

        View closeRootView;
        // Without setup there is no identity, so only the back control is wired and a toast is
        // shown. If inflation failed, the substitute plain View has no back layout to wire. The
        // toast takes the host activity, since context is set only by setup.
        if (identity == null)
        {
            if (rootView == null)
            {
                rootView = new View(inflater.getContext());
            }
            closeRootView = rootView;
            backLayout = closeRootView.findViewById(ResourceUtil
                    .getId("ll_cydata_main_back_page"));
            if (backLayout != null)
            {
                backLayout.setOnClickListener(this);
            }
            Toast.makeText(getActivity(), " 系统异常，请稍后再试", Toast.LENGTH_SHORT).show();
        }
        else
        {
            // bindViews must run first, since refreshViews writes to the views it finds. The
            // content is wrapped in a CYCircleRootPanel built on setup's context.
            bindViews(rootView);

            refreshViews();
            CYCircleRootPanel root = new CYCircleRootPanel(context);
            root.addView(rootView);
            closeRootView = root;
        }
        return closeRootView;
    }

    /**
     * Each title resource holds a {0} placeholder for its value, so a pattern "Rule: {0}" with
     * rule name "Home" shows "Rule: Home". A null rule or controller name makes replace throw. An
     * ImageLoadTask fetches the screenshot from the identity's image URL into screenshotView.
     */
    private void refreshViews()
    {
        String nameText = ResourceUtil.getString("cydata_title_page_rule_name");
        ruleNameView.setText(nameText.replace("{0}", identity.getRuleName()));
        String controllerText = ResourceUtil.getString("cydata_title_page_controller_name");
        controllerNameView.setText(controllerText.replace("{0}", identity.getControllerName()));
        ImageLoadTask loadTask = new ImageLoadTask(context,
                screenshotView, ResourceUtil.getId("iv_defined_icon"));
        loadTask.execute(identity.getImageUrl());
    }

    /**
     * The confirm button and the back layout are dereferenced at once, so the layout must contain
     * both; clicks on either go to onClick.
     */
    private void bindViews(View rootView)
    {
        confirmButton = rootView.findViewById(ResourceUtil.getId("btn_continue_define"));
        confirmButton.setOnClickListener(this);
        ruleNameView = rootView.findViewById(ResourceUtil.getId("tv_define_rule_name"));
        controllerNameView = (TextView)rootView
                .findViewById(ResourceUtil.getId("tv_defined_page_controller_name"));
        screenshotView = (ImageView)rootView
                .findViewById(ResourceUtil.getId("iv_screenshot_defined_page"));
        backLayout = (LinearLayout)rootView
                .findViewById(ResourceUtil.getId("ll_cydata_main_back_page"));
        backLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Ids are resolved by name on each click, and clicks on any other view are ignored.
        if (v.getId() == ResourceUtil.getId("ll_cydata_main_back_page"))
        {
            dismiss();
        }
        else if (v.getId() == ResourceUtil.getId("btn_continue_define"))
        {
            openEditor();
        }
    }

    /**
     * Looks up or creates the page tag for the app's package and the described activity, and moves
     * up one level when that tag has a parent. The editor is marked as a defined rule with this
     * rule name and given the tag, the activity, the page name and this dialog as parent. Only
     * after all that is it shown through CircleManager under its class name.
     */
    private void openEditor()
    {
        PageEditor editDialog = new PageEditor();
        DeviceInfo device = DeviceInfo.getInstance();
        Activity activity = (Activity)this.context;
        TagBean tag = TagStore.getInstance().getOrCreatePageTag(device.getPackageName(), device.describeActivity(activity), null);
        if (tag.parent != null)
        {
            tag = tag.getParentTag();
        }
        if (activity != null)
        {
            editDialog.setDefinedRule(true, identity.getRuleName());
            editDialog.init(tag, activity, null);
            editDialog.setPageName(pageName);
            editDialog.setParentDialog(this);
            CircleManager.getInstance().showDialog(editDialog, PageEditor.class.getName());
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        // CircleManager is told after the fragment's own dismissal handling, including when the
        // back control closed the dialog.
        super.onDismiss(dialog);
        CircleManager.getInstance().onDialogDismissed();
    }
}
