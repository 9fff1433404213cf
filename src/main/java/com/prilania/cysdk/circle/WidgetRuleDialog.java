/*
 * Full-screen dialog listing the widget rules already defined on the current page, with a title
 * showing their count, a back control and a button to continue. parseRules must run before the
 * dialog is shown: it turns the server's JSON array into ConfigEntry rows and stores the context,
 * page name and view nodes. Continuing reports the page through an EventChangeTask. showEditor
 * then opens a PageEditor with this dialog as parent, or onQueryFailed shows a failure toast, and
 * both re-enable the continue button. Dismissal empties the rules and notifies CircleManager.
 */
package com.prilania.cysdk.circle;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prilania.cysdk.beans.ConfigEntry;
import com.prilania.cysdk.beans.ConfigOption;
import com.prilania.cysdk.beans.ViewPageLog;
import com.prilania.cysdk.support.ResourceUtil;
import com.prilania.cysdk.core.DeviceInfo;
import com.prilania.cysdk.core.ViewNode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WidgetRuleDialog extends DialogFragment implements View.OnClickListener
{
    /**
     * Set when a report starts and cleared by showEditor or onQueryFailed, so repeated taps send
     * one request at a time.
     */
    private boolean submitting = false;

    /**
     * level, value and charOpen are overwritten by each parsed strategy, so after parseRules they
     * hold the last entry's values.
     */
    private int level = -1;

    private ListView listView;

    private LinearLayout backLayout;

    private TextView titleView;

    private Button confirmButton;

    private String pageName;

    private List<ConfigEntry> rules;

    private Context context;

    private RuleAdapter adapter;

    private String value;

    private boolean charOpen = false;

    /**
     * View nodes handed to EventChangeTask together with the page report.
     */
    private List<ViewNode> nodes;

    public WidgetRuleDialog()
    {
        this.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog d = super.onCreateDialog(savedInstanceState);
        d.getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        d.getWindow().getDecorView().setTag("DO_NOT_DRAW");

        return d;
    }

    /**
     * Starts a fresh rules list on each call. Entries missing name, image or strategy are skipped,
     * and indexid is optional. A JSONException stops parsing but keeps the entries already added.
     */
    public void parseRules(Context context, JSONArray array, List<ViewNode> nodes, String activityName)
    {
        this.nodes = nodes;
        this.pageName = activityName;
        this.context = context;
        try
        {
            this.rules = new ArrayList<ConfigEntry>();
            for (int i = 0; i < array.length(); i++)
            {
                ConfigEntry item = new ConfigEntry();
                JSONObject obj = array.getJSONObject(i);
                if (!obj.has("name") || !obj.has("image") || !obj.has("strategy"))
                {
                    continue;
                }
                if (obj.has("name"))
                {
                    item.setKey(obj.getString("name"));
                }
                if (obj.has("image"))
                {
                    item.setPath(obj.getString("image"));
                }
                if (obj.has("indexid"))
                {
                    item.setValue(obj.getString("indexid"));
                }
                if (obj.has("strategy"))
                {
                    ConfigOption op = new ConfigOption();
                    JSONObject strategy = obj.getJSONObject("strategy");
                    if (strategy.has("charopen"))
                    {
                        // charopen is a numeric string: "1" enables the option and any other
                        // number disables it. A non-numeric value throws NumberFormatException out
                        // of parseRules.
                        charOpen = Integer.parseInt(strategy.getString("charopen")) == 1;
                        op.setEnabled(charOpen);
                    }
                    if (strategy.has("value"))
                    {
                        value = strategy.getString("value");
                        op.setTitle(value);
                    }
                    if (strategy.has("level"))
                    {
                        // level is also parsed from a string and becomes the option's count, so
                        // "3" gives a count of 3.
                        level = Integer.parseInt(strategy.getString("level"));
                        op.setCount(level);
                    }
                    item.setOption(op);
                }
                rules.add(item);
            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = ResourceUtil.inflate("cydata_widget_has_defined", container, false);
        View closeRootView;
        // With no rules, including after a dismissal has cleared them, only the back control is
        // wired and an error toast is shown.
        if (this.rules != null && this.rules.size() > 0)
        {
            bindViews(rootView);

            refreshList();
            String pattern = ResourceUtil.getString("has_defined_targets");
            // The count fills the {0} placeholder, so three rules turn "{0}" into "3".
            titleView.setText(pattern.replace("{0}", String.valueOf(this.rules.size())));

            // Wrapped in a CYCircleRootPanel built on the context that parseRules stored.
            CYCircleRootPanel root = new CYCircleRootPanel(context);
            root.addView(rootView);
            closeRootView = root;
        }
        else
        {
            // An empty View stands in when inflation returned null; it has no back layout to wire.
            if (rootView == null)
            {
                rootView = new View(inflater.getContext());
            }
            closeRootView = rootView;
            backLayout = closeRootView.findViewById(ResourceUtil.getId("ll_cydata_main_back"));
            if (backLayout != null)
            {
                backLayout.setOnClickListener(this);
            }
            // The host activity, since context is set only by parseRules, which a fragment the
            // system recreated has not had.
            Toast.makeText(getActivity(), " 系统异常，请稍后再试", Toast.LENGTH_SHORT).show();
        }
        return closeRootView;
    }

    /**
     * Creates the adapter on first use and otherwise only notifies it that the rules changed.
     */
    private void refreshList()
    {
        if (null == adapter)
        {
            adapter = new RuleAdapter(context, rules, ResourceUtil.getId("iv_defined_icon"));
            listView.setAdapter(adapter);
        }
        else
        {
            adapter.notifyDataSetChanged();
        }
    }

    private void bindViews(View rootView)
    {
        // The back layout and the confirm button are dereferenced at once, so the layout must
        // contain both.
        listView = rootView.findViewById(ResourceUtil.getId("lv_defined_rules"));
        confirmButton = rootView.findViewById(ResourceUtil.getId("btn_continue_define"));
        backLayout = rootView.findViewById(ResourceUtil.getId("ll_cydata_main_back"));
        backLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        titleView = rootView.findViewById(ResourceUtil.getId("tv_title"));
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() == ResourceUtil.getId("ll_cydata_main_back"))
        {
            this.dismiss();
        }
        else if (view.getId() == ResourceUtil.getId("btn_continue_define"))
        {
            // Ignores taps while a report is in flight.
            if (!this.submitting)
            {
                this.submitting = true;
                reportPage(this.pageName);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
        // Emptying rules makes a later onCreateView on this instance take the no-rules branch.
        if (null != this.rules)
        {
            this.rules.clear();
            this.rules = null;
        }
        CircleManager.getInstance().onDialogDismissed();
    }

    /**
     * Builds a type 2 page log for the current activity with the given name and sends its JSON as
     * the only parameter. THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks
     * instead of queueing on the serial default executor.
     */
    private void reportPage(String name)
    {
        ViewPageLog model = new ViewPageLog(CircleManager.getInstance().getCurrentActivity());
        model.setType(2);
        model.setPageName(name);
        new EventChangeTask(this, nodes).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {model.toJson().toString()});
    }


    /**
     * Re-enables the continue button first. It then builds a PageEditor for the current activity
     * from the given nodes, with the activity description as title, the selected id and the
     * package name, and shows it through CircleManager with this dialog as parent.
     */
    public void showEditor(String selectedId, List<ViewNode> nodes, String name)
    {
        submitting = false;
        PageEditor dialog = new PageEditor();
        String title = DeviceInfo.getInstance().describeCurrentActivity();
        dialog.init(CircleManager.getInstance().getCurrentActivity(), nodes, title, selectedId, false, DeviceInfo.getInstance().getPackageName());
        dialog.setPageName(name);
        dialog.setParentDialog(this);
        CircleManager.getInstance().showDialog(dialog, PageEditor.class.getName());
    }

    /**
     * Re-enables the continue button so the user can retry; the toast is shown on the current
     * activity.
     */
    public void onQueryFailed(String resp)
    {
        submitting = false;
        Toast.makeText(CircleManager.getInstance().getCurrentActivity(), "查询失败，请稍后", Toast.LENGTH_SHORT).show();
    }

}
