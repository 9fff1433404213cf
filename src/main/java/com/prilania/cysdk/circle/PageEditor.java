package com.prilania.cysdk.circle;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prilania.cysdk.beans.RequestData;
import com.prilania.cysdk.beans.TagBean;
import com.prilania.cysdk.beans.TagStore;
import com.prilania.cysdk.beans.ViewNodeShotInfo;
import com.prilania.cysdk.beans.ViewPageLog;
import com.prilania.cysdk.chart.TrendChart;
import com.prilania.cysdk.collect.MainLooperHolder;
import com.prilania.cysdk.core.DeviceInfo;
import com.prilania.cysdk.core.ViewNode;
import com.prilania.cysdk.support.ResourceUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen dialog defining a rule: the picked views (or the page) with their screenshots, the
 * selected one's figures from the manager in a trend chart, and a name; saving uploads the rule
 * with the screenshot to the manager and tags the view or page.
 */
public class PageEditor extends DialogFragment implements View.OnClickListener
{
    private Activity activity;

    /**
     * "elem" for views, "page" for the page.
     */
    private String eventType = "elem";

    private String title;

    private boolean edited;

    private String packageName;

    private String pageName;

    private TagBean pageTag;

    private DialogFragment parentDialog;

    private boolean check;

    private String pageData;

    private boolean definedRule;

    private String ruleName;

    private List<ViewNodeShotInfo> infos = new ArrayList<ViewNodeShotInfo>();

    private ViewNodeShotInfo selected;

    private ViewNodeAdapter adapter;

    private TrendChart trendChart;

    private TextView titleView;

    private TextView figuresView;

    private EditText nameEdit;

    private Button saveButton;

    private boolean uploading = false;

    public PageEditor()
    {
        // Full-screen theme without a title bar.
        this.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog d = super.onCreateDialog(savedInstanceState);
        // Pans instead of resizing, so the keyboard does not squeeze the list and chart.
        d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Tagged so CircleWindow.isValidView never picks views from the editor's own window.
        d.getWindow().getDecorView().setTag("DO_NOT_DRAW");
        return d;
    }

    /**
     * Views mode: the picked nodes, the first one selected.
     */
    public void init(Activity activity, List<ViewNode> nodes, String title, String eventType, boolean edited,
            String packageName)
    {
        this.activity = activity;
        this.title = title;
        this.eventType = eventType;
        this.edited = edited;
        this.packageName = packageName;
        // Null nodes add nothing. Rows are appended in node order, and calling init again appends
        // to the rows already there.
        for (int i = 0; nodes != null && i < nodes.size(); i++)
        {
            ViewNode node = nodes.get(i);
            ViewNodeShotInfo info = new ViewNodeShotInfo();
            info.setType(eventType);
            info.setNodeId(node.elemPath);
            info.setContent(node.label);
            info.setPath(node.pageName);
            // A node without a view gets a null class name and a blank 1x1 screenshot.
            info.setClazzName(node.view != null ? node.view.getClass().getName() : null);
            // The row text falls back to the element path when the node has no label.
            info.setDesc(!TextUtils.isEmpty(node.label) ? node.label : node.elemPath);
            info.setBitmap(screenshot(node.view));
            infos.add(info);
        }
    }

    /**
     * Page mode: the page of the given page tag, with a screenshot of the whole window.
     */
    public void init(TagBean pageTag, Activity activity, List<ViewNode> nodes)
    {
        DeviceInfo device = DeviceInfo.getInstance();
        // Every view row gets type "page" here, because this eventType is used. The page row is
        // then put at index 0, so it is selected on open. pageTag.primary must be non-null.
        init(activity, nodes, pageTag.primary.path, "page", false, device.getPackageName());
        this.pageTag = pageTag;
        ViewNodeShotInfo info = new ViewNodeShotInfo();
        info.setType("page");
        info.setNodeId(pageTag.primary.path);
        info.setPath(pageTag.primary.path);
        info.setDesc(pageTag.primary.path);
        info.setBitmap(screenshot(activity.getWindow().getDecorView()));
        infos.add(0, info);
    }

    public void setDefinedRule(boolean definedRule, String ruleName)
    {
        this.definedRule = definedRule;
        this.ruleName = ruleName;
    }

    public void setPageName(String pageName)
    {
        this.pageName = pageName;
    }

    public void setParentDialog(DialogFragment parentDialog)
    {
        this.parentDialog = parentDialog;
    }

    public void setCheck(boolean check)
    {
        this.check = check;
    }

    public void setPageData(String pageData)
    {
        this.pageData = pageData;
    }

    private static Bitmap screenshot(View view)
    {
        int width = view != null ? view.getWidth() : 0;
        int height = view != null ? view.getHeight() : 0;
        // At least 1x1, because createBitmap rejects zero sizes; a null or zero-sized view gives a
        // blank image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        if (width > 0 && height > 0)
        {
            // Drawn when init runs, so the image shows the view as it was when the editor was
            // built.
            view.draw(new Canvas(bitmap));
        }
        return bitmap;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = ResourceUtil.inflate("cydata_page_editor", container, false);
        rootView.findViewById(ResourceUtil.getId("ll_cydata_editor_back")).setOnClickListener(new DismissListener(this));
        titleView = rootView.findViewById(ResourceUtil.getId("tv_editor_title"));
        nameEdit = rootView.findViewById(ResourceUtil.getId("et_rule_name"));
        figuresView = rootView.findViewById(ResourceUtil.getId("tv_trend_figures"));
        saveButton = rootView.findViewById(ResourceUtil.getId("btn_save_rule"));
        saveButton.setOnClickListener(this);
        // With an empty title, the layout's own text stays.
        if (!TextUtils.isEmpty(title))
        {
            titleView.setText(title);
        }
        // The name is prefilled only for a rule that is already defined.
        if (definedRule && ruleName != null)
        {
            nameEdit.setText(ruleName);
        }
        ListView listView = rootView.findViewById(ResourceUtil.getId("lv_view_nodes"));
        adapter = new ViewNodeAdapter(activity, infos);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new TagItemClickListener(this, infos));
        trendChart = new TrendChart(activity, eventType);
        ((FrameLayout)rootView.findViewById(ResourceUtil.getId("fl_trend_chart"))).addView(trendChart.getChart(),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The first row is selected on open, which also starts its figures query.
        if (!infos.isEmpty())
        {
            onNodeSelected(0, infos.get(0), 0);
        }
        CYCircleRootPanel root = new CYCircleRootPanel(activity);
        root.addView(rootView);
        return root;
    }

    /**
     * Selects a row and asks the manager for its figures.
     */
    public void onNodeSelected(int selectedIndex, ViewNodeShotInfo info, int position)
    {
        for (ViewNodeShotInfo other : infos)
        {
            // Exactly one row is marked, compared by identity.
            other.setSelected(other == info);
        }
        selected = info;
        // Needs onCreateView to have run, since adapter is created there.
        adapter.setSelectedIndex(selectedIndex);
        MainLooperHolder.post(new EditorTask(this));
        ViewPageLog log = new ViewPageLog(activity);
        log.setType(2);
        log.setPageName(DeviceInfo.getInstance().describeActivity(activity));
        log.setIndexId(info.getNodeId());
        JSONObject query = log.toJson();
        try
        {
            query.put("type", info.getType());
        }
        catch (JSONException e)
        {
            // If the type cannot be added, the error is logged and the query is sent without it.
            e.printStackTrace();
        }
        new EventSelectTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query.toString());
    }

    /**
     * The manager's figures for the selected row: drawn in the chart, the last day's written
     * below it.
     */
    public void onSelectResult(String resp)
    {
        trendChart.loadData(resp);
        // The three labels with the last values, pairs separated by two spaces; for example "A 12
        // B 3  C 7".
        figuresView.setText(trendChart.getFirstLabel() + " " + trendChart.getLastFirstValue() + "  "
                + trendChart.getSecondLabel() + " " + trendChart.getLastSecondValue() + "  "
                + trendChart.getThirdLabel() + " " + trendChart.getLastThirdValue());
        refreshView();
    }

    public void refreshView()
    {
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
            // Save is disabled while an upload runs or nothing is selected. It is updated only
            // once the views exist.
            saveButton.setEnabled(!uploading && selected != null);
        }
    }

    @Override
    public void onClick(View v)
    {
        // The name is checked first, so an empty name shows the toast even during an upload.
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name))
        {
            Toast.makeText(activity, "请输入指标名称", Toast.LENGTH_SHORT).show();
            return;
        }
        // Stops a second save while one is uploading.
        if (uploading || selected == null)
        {
            return;
        }
        ViewPageLog log = new ViewPageLog(activity);
        log.setType(3);
        log.setPageName(DeviceInfo.getInstance().describeActivity(activity));
        log.setName(name);
        log.setTypeName(selected.getType());
        log.setIndexId(selected.getNodeId());
        log.setCharOpen("0");
        log.setValue("");
        log.setLevel("0");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // JPEG at quality 80 goes in the body; the log goes as headers.
        selected.getBitmap().compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        RequestData request = new RequestData();
        request.setHeaders(log.toMap());
        request.setBody(jpeg.toByteArray());
        // Set before the task starts and cleared only in onUploadResult, so save stays disabled
        // until a result arrives.
        uploading = true;
        refreshView();
        new ImageUploadTask(this, String.valueOf(System.currentTimeMillis()), "saveEvent")
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Saved: the view or page is tagged and the editor (with the dialog it came from) closes.
     */
    public void onUploadResult(Pair<Integer, String> result)
    {
        uploading = false;
        // Any status but 200 is a failure. uploading is cleared first so the user can save again;
        // a null status throws when unboxed.
        if (result.first != 200)
        {
            Toast.makeText(activity, "保存失败，请稍后再试", Toast.LENGTH_SHORT).show();
            refreshView();
            return;
        }
        TagStore store = TagStore.getInstance();
        if ("page".equals(selected.getType()))
        {
            // contains uses identity, since TagBean does not override equals, so the same page tag
            // object is added only once.
            if (pageTag != null && !store.getPageTags().contains(pageTag))
            {
                store.addTag(pageTag);
            }
        }
        else
        {
            // The view's path is the tag's domain, which the tags window reads as its id.
            TagBean tag = TagStore.createTag(selected.getNodeId(), "elem", DeviceInfo.getInstance().describeActivity(activity), selected.getNodeId(), 0,
                    selected.getContent(), null, null, packageName, null);
            // The id is the view's path as well, and isSameTag compares tags by this id.
            tag.tagId = selected.getNodeId();
            store.addTag(tag);
        }
        Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
        // The editor closes before its parent. Each dismissal decrements the manager's open-dialog
        // count once.
        dismiss();
        if (parentDialog != null)
        {
            parentDialog.dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
        // Runs on every dismissal, saved or not, so the circle returns once no other circle dialog
        // is open.
        CircleManager.getInstance().onDialogDismissed();
    }
}
