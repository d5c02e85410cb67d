/*
 * Feeds a RecyclerView with a header, installable apps split into a normal group and a flagged
 * group, a title row before the flagged group, and whole-list placeholders for the loading, empty
 * and no-match states. setAppList stores the mode and list, asks the security center content
 * provider for each package's risk type to fill the two partitions, then refreshes.
 * getItemViewType, getItemData and onBindViewHolder all map adapter positions onto those
 * partitions. Checked state lives in the shared FileSelectionRegistry singleton, which selectAll,
 * clearSelection and binding read or write, and refreshItem reports the selected count to the
 * MultiChoiceCallback. A settings preference decides whether flagged apps are shown and can be
 * selected.
 */
package com.hihonor.parallelspace.filemanager.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.filemanager.interfaces.MultiChoiceCallback;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;

import parallel.LogUtils;
import parallel.IconLoadTask;
import parallel.CommonUtils;
import parallel.LauncherAppItem;
import parallel.ItemCheckClickListener;
import parallel.AccessibilityHelper;
import parallel.FileSelectionRegistry;
import parallel.BitmapCache;
import parallel.FileThreadPools;
import com.hihonor.parallelspace.common.util.SharedPreferenceUtil;

/**
 * 应用列表Adapter
 */
public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "AppListAdapter";
    private static final String KEY_ALLOW_INSTALL_MALICIOUS_APP = "allowInstallMaliciousApp";
    /**
     * Passed as the payload by refreshItem; the payload overload of onBindViewHolder recognises it
     * and rebinds only the checkbox.
     */
    private static final int PAYLOAD_CHECK_STATE = 1;
    /**
     * VIEW_MODE_* values, with VIEW_MODE_NORMAL, are states held in viewMode. HEADER_TYPE,
     * LOADING, NORMAL_EMPTY_LIST, NOT_MATCH_EMPTY_LIST and TITLE_VIEW_TYPE are view types returned
     * by getItemViewType. LOADING_VIEW_TYPE is compared against viewMode, so it serves as the
     * loading state.
     */
    private static final int VIEW_MODE_EMPTY_LIST = 1;
    private static final int LOADING_VIEW_TYPE = 2;
    private static final int VIEW_MODE_SEARCH_NOT_MATCH = 3;
    private static final int HEADER_TYPE = 0;
    private static final int LOADING = 2;
    private static final int NORMAL_EMPTY_LIST = 3;
    private static final int NOT_MATCH_EMPTY_LIST = 4;
    private static final int TITLE_VIEW_TYPE = 5;

    public final Context context;
    /**
     * When true, an item without an icon gets no cache lookup and no load task, and its icon view
     * is left untouched.
     */
    public boolean thumbnailsSkipped;
    public List<LauncherAppItem> appList;
    public final View headerView;

    public final FileSelectionRegistry selectionManager;
    // 文件列表与状态视图切换
    public int viewMode;
    private static final int VIEW_MODE_NORMAL = 0;
    public BitmapCache bitmapCache;

    public MultiChoiceCallback multiCallback;

    /**
     * Selected count last reported to the fragment; confirm is enabled while it is not 0.
     */
    public int lastPosition;

    // 非恶意apk
    public final ArrayList<LauncherAppItem> mNormalAppData = new ArrayList<>();
    // 恶意apk
    public final ArrayList<LauncherAppItem> mMaliciousAppData = new ArrayList<>();

    public AppListAdapter(Activity mContext, @NonNull List<LauncherAppItem> appList, View headerView) {
        this.appList = appList;
        this.headerView = headerView;
        // 0 + 2 equals LOADING_VIEW_TYPE, so the list shows the loading row until setAppList
        // supplies a mode.
        this.viewMode = VIEW_MODE_NORMAL + 2;
        this.context = mContext;
        bitmapCache = BitmapCache.getInstance();
        selectionManager = FileSelectionRegistry.SingletonHolder.INSTANCE;
    }

    /**
     * Adds or removes the package of every selectable app row in the registry. It does not notify
     * the adapter or the callback.
     */
    public final void selectAll(boolean isChecked) {
        int itemCount = getItemCount();
        boolean allowInstallMaliciousApp = SharedPreferenceUtil.getSettingBooleanPreference(context,
                KEY_ALLOW_INSTALL_MALICIOUS_APP, false);
        if (!allowInstallMaliciousApp) {
            // Without the preference only positions 1..N are visited. For example, 3 normal apps
            // give itemCount 4 and indices 1, 2, 3. With the preference the loop runs to
            // getItemCount() - 1, so it also reaches the title row and the flagged apps. The title
            // row returns null and is skipped.
            itemCount = mNormalAppData.size() + 1;
        }
        for (int index = 1; index < itemCount; ++index) {
            final LauncherAppItem data = getItemData(index);
            if (null == data) {
                continue;
            }
            String packageName = data.getPackageName();
            String label = data.getLabel();
            // Checking containsPackage first keeps an already-selected package from being added a
            // second time.
            if (isChecked && !selectionManager.containsPackage(packageName)) {
                if (!TextUtils.isEmpty(packageName)) {
                    selectionManager.packageNames.add(packageName);
                }
                if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(label)) {
                    selectionManager.labels.put(packageName, label);
                }
            }
            // Unchecking removes the package but leaves its label entry in labels.
            if (!isChecked && selectionManager.containsPackage(packageName)) {
                if (!TextUtils.isEmpty(packageName)) {
                    selectionManager.packageNames.remove(packageName);
                }
            }
        }
    }

    /**
     * Empties labels as well, unlike unchecking in selectAll. It does not notify; refreshItem does
     * both the redraw and the callback.
     */
    public final void clearSelection() {
        selectionManager.packageNames.clear();
        selectionManager.labels.clear();
    }

    /**
     * Positions are 0 header, 1..N normal, N+1 title, N+2 onward flagged. With N=3 and 2 flagged
     * apps: position 2 gives mNormalAppData[1], position 4 gives null, and positions 5 and 6 give
     * mMaliciousAppData[0] and [1] (5-3-2, 6-3-2). Callers must not pass 0.
     */
    public final LauncherAppItem getItemData(int position) {
        if (position <= mNormalAppData.size()) {
            LogUtils.info(TAG, "getItemData mNormalAppData, position:" + position);
            return mNormalAppData.get(position - 1);
        }
        if (position == mNormalAppData.size() + 1) {
            CommonUtils.logIndexed("getItemData malicious title, position:", position, TAG);
            return null;
        } else {
            CommonUtils.logIndexed("getItemData mMaliciousAppData, position:", position, TAG);
            return mMaliciousAppData.get(position - mNormalAppData.size() - 2);
        }
    }

    /**
     * -1 rebinds everything. Any other position triggers a partial rebind carrying
     * PAYLOAD_CHECK_STATE, so only that row's checkbox is refreshed. The callback then receives
     * the current selected count in both cases.
     */
    public final void refreshItem(int pos) {
        if (-1 == pos) {
            notifyDataSetChanged();
        } else {
            notifyItemChanged(pos, Integer.valueOf(PAYLOAD_CHECK_STATE));
        }
        if (null != multiCallback) {
            multiCallback.onItemSelectedChange(selectionManager.packageNames.size());
        }
    }

    /**
     * 获取item数据条数
     */
    @Override
    public final int getItemCount() {
        // The header and the title row are always counted alongside the apps, so an empty list
        // still yields 2 items. In the placeholder modes each of these positions gets the same
        // placeholder type.
        return appList.size() + 2;
    }

    /**
     * 根据状态获取当前模式
     */
    @Override
    public final int getItemViewType(int position) {
        // The state modes are tested before the position, so while loading or empty every row uses
        // the placeholder type.
        if (viewMode == VIEW_MODE_SEARCH_NOT_MATCH) {
            return NOT_MATCH_EMPTY_LIST;
        }
        if (viewMode == VIEW_MODE_EMPTY_LIST) {
            return NORMAL_EMPTY_LIST;
        }
        if (viewMode == LOADING_VIEW_TYPE) {
            return LOADING;
        }
        if (position == 0) {
            return HEADER_TYPE;
        } else {
            if (position == mNormalAppData.size() + 1) {
                return TITLE_VIEW_TYPE;
            }
            // 0 + 1 = 1 matches no named view type, so onCreateViewHolder falls through to its
            // last branch and builds an AppItemViewHolder.
            return VIEW_MODE_NORMAL + 1;
        }
    }

    /**
     * 设置应用列表并区分恶意应用
     */
    public final void setAppList(int viewMode, List<LauncherAppItem> appData) {
        // Mode is replaced even when appData is null. The list and the partitions then keep their
        // previous contents.
        this.viewMode = viewMode;
        Context context = this.context;
        if (appData == null) {
            LogUtils.error(TAG, "setMaliciousAppData appData is null");
        } else {
            this.appList = appData;
            mMaliciousAppData.clear();
            mNormalAppData.clear();
            for (LauncherAppItem item : appData) {
                String packageName = item.getPackageName();
                if (context != null) {
                    // 向安全中心查询应用的风险类型
                    Bundle inBundle = new Bundle();
                    inBundle.putString("packageName", packageName);
                    // The provider is asked once per package, synchronously, for the risk type. If
                    // it returns no bundle, the app is filed as flagged.
                    Bundle outBundle = context.getContentResolver()
                            .call(Uri.parse("content://com.hihonor.securitycenter.antivirusprovider"),
                            "getAppControlInfo", null, inBundle);
                    if (outBundle == null) {
                        LogUtils.error("ApplicationUtil", "malicious app check,outBundle is null");
                        mMaliciousAppData.add(item);
                        continue;
                    }
                    int dangerType = outBundle.getInt("dangerType");
                    LogUtils.debug("ApplicationUtil", "the " + packageName + " dangerType = " + dangerType);
                    // dangerType 0 or 1 counts as normal; any other value is flagged. A bundle
                    // without the key reads as 0 and therefore counts as normal. If the context is
                    // null, the item goes to the normal group unchecked.
                    if (dangerType != 0 && dangerType != 1) {
                        mMaliciousAppData.add(item);
                        continue;
                    }
                } else {
                    LogUtils.error("ApplicationUtil", "isMaliciousApp context is null");
                }
                mNormalAppData.add(item);
            }
        }
        boolean allowInstallMaliciousApp = SharedPreferenceUtil.getSettingBooleanPreference(context,
                KEY_ALLOW_INSTALL_MALICIOUS_APP, false);
        // The registry receives the same set that selectAll can walk: the whole list when flagged
        // apps are allowed, otherwise only the normal partition.
        if (allowInstallMaliciousApp) {
            selectionManager.countDistinctItems(this.appList);
        } else {
            selectionManager.countDistinctItems(mNormalAppData);
        }
        notifyDataSetChanged();
    }

    /**
     * 绑定缩略图
     */
    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CommonUtils.logIndexed("position:", position, TAG);
        if (holder instanceof AppItemViewHolder) {
            AppItemViewHolder appItemView = (AppItemViewHolder) holder;
            // The icon view is tagged with the position before the data check, so even
            // title-position holders get the tag. IconLoadTask receives the same position and
            // view.
            appItemView.iconView.setTag(Integer.valueOf(position));
            LauncherAppItem data = getItemData(position);
            if (data == null) {
                return;
            }
            if (data.icon != null) {
                appItemView.iconView.setImageDrawable(data.icon);
            } else {
                // Clearing the drawable first stops a recycled row from showing the previous app's
                // icon while the new one loads. Cache entries are keyed by the APK source path.
                if (!this.thumbnailsSkipped) {
                    appItemView.iconView.setImageDrawable(null);
                    String sourceDir = data.getSourceDir();
                    if (sourceDir == null) {
                        LogUtils.error("AdapterShowHelper", "setVideoThumbnail: The input parameter is null.");
                    } else {
                        Bitmap bitmap = null;
                        BitmapDrawable cachedDrawable =
                            bitmapCache.getDrawable(data.getSourceDir());
                        if (cachedDrawable != null) {
                            bitmap = cachedDrawable.getBitmap();
                        }
                        // A recycled bitmap cannot be drawn, so it is treated like a cache miss
                        // and reloaded. A hit is also stored on the item, so later binds use
                        // data.icon directly.
                        if (cachedDrawable != null && bitmap != null && !bitmap.isRecycled()) {
                            appItemView.iconView.setImageDrawable(cachedDrawable);
                            data.icon = cachedDrawable;
                        } else {
                            // 设置图片task
                            FileThreadPools.execute(new IconLoadTask(position, data, appItemView.iconView));
                        }
                    }
                }
            }
            // 设置应用名称
            appItemView.nameView.setTag(position);
            appItemView.nameView.setText(data.getLabel());
            // 设置选中状态
            appItemView.checkBox.setNoAnimation(true);
            appItemView.checkBox.setChecked(selectionManager.containsPackage(data.getPackageName()));
            // 列表item点击事件
            appItemView.itemView.setOnClickListener(new ItemCheckClickListener(this, position));
        }
        LogUtils.info(TAG, "onBindViewHolder mNormalAppData.size():" + mNormalAppData.size());
        // The header's install title is hidden when there are no normal apps, and shown otherwise.
        if (position == 0) {
            View viewById = headerView.findViewById(R.id.app_install_title);
            viewById.setVisibility(mNormalAppData.isEmpty() ? View.GONE : View.VISIBLE);
        }
        // Positions above N are the title and flagged rows. For example, with N=3, positions 4 and
        // up stay GONE unless the preference is on and flagged apps exist. The header, at 0,
        // always passes the else branch.
        if (position > mNormalAppData.size()) {
            boolean allowInstallMaliciousApp = SharedPreferenceUtil.getSettingBooleanPreference(context,
                    KEY_ALLOW_INSTALL_MALICIOUS_APP, false);
            if (!allowInstallMaliciousApp || mMaliciousAppData.isEmpty()) {
                CommonUtils.logIndexed("onBindViewHolder set itemView GONE, position = ", position, TAG);
                holder.itemView.setVisibility(View.GONE);
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
            }
        } else {
            // Visibility is reset explicitly because RecyclerView reuses holders, and a view
            // hidden for a flagged row could otherwise come back hidden at a normal position.
            holder.itemView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据状态渲染布局
     */
    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The header is the single view passed to the constructor; it is wrapped rather than
        // inflated.
        if (viewType == HEADER_TYPE) {
            return new HeaderViewHolder(headerView);
        } else if (viewType == TITLE_VIEW_TYPE) {
            return new HeaderViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.malicious_app_list_header_layout, parent, false));
        } else if (viewType == NOT_MATCH_EMPTY_LIST) {
            return new NoMatchViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.app_list_empty_layout, parent, false));
        } else if (viewType == NORMAL_EMPTY_LIST) {
            // This uses the same layout as the no-match row. The two holder constructors differ
            // only in the image and text they set.
            return new EmptyListViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.app_list_empty_layout, parent, false));
        } else if (viewType == LOADING) {
            return new LoadingViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.file_loading_progress, parent, false));
        } else {
            View viewItem = LayoutInflater.from(context)
                .inflate(R.layout.file_app_item_view, parent, false);
            return new AppItemViewHolder(viewItem);
        }
    }

    public void setMultiCallBack(MultiChoiceCallback callback) {
        this.multiCallback = callback;
    }

    /**
     * 根据状态绑定视图
     */
    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position,
        @NonNull List<Object> payloads) {
        // 只更新 CheckBox 的状态
        LogUtils.info(TAG, "onBindViewHolder position:" + position + " payloads: " + payloads);
        // Empty payloads mean a full rebind was requested. Non-app holders have no checkbox, so
        // they always get the full bind.
        if (payloads.isEmpty() || !(holder instanceof AppItemViewHolder)) {
            this.onBindViewHolder(holder, position);
        } else {
            // Only the first payload is inspected, and it is assumed to be an Integer.
            if (((Integer) payloads.get(0)).intValue() == PAYLOAD_CHECK_STATE) {
                AppItemViewHolder appItemViewHolder = (AppItemViewHolder) holder;
                LauncherAppItem data = getItemData(position);
                if (data == null) {
                    return;
                }
                boolean checked = this.selectionManager.containsPackage(data.getPackageName());
                appItemViewHolder.checkBox.setChecked(checked);
            } else {
                this.onBindViewHolder(holder, position);
            }
        }
    }

    public static final class AppItemViewHolder extends RecyclerView.ViewHolder {
        // 应用名称
        public final HwTextView nameView;
        // 应用图标
        public final HwImageView iconView;
        // 复选框
        public final HwCheckBox checkBox;

        public AppItemViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.item_file_name);
            this.iconView = itemView.findViewById(R.id.item_file_icon);
            this.checkBox = itemView.findViewById(R.id.item_check_box);
        }
    }

    /**
     * The same accessibility helper call is made for the header, the title row and each
     * placeholder holder, but not for app rows.
     */
    public static final class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            AccessibilityHelper.getInstance().setImportantForAccessibilityIfOpened(itemView, false);
        }
    }

    public static final class NoMatchViewHolder extends RecyclerView.ViewHolder {
        public NoMatchViewHolder(@NonNull View itemView) {
            super(itemView);
            AppCompatImageView emptyImageView = (HwImageView) itemView.findViewById(R.id.app_empty_image);
            TextView emptyText = (HwTextView) itemView.findViewById(R.id.app_empty_description);
            emptyImageView.setImageResource(R.drawable.al_not_match_apps);
            emptyText.setText(R.string.search_no_match_result);
            AccessibilityHelper.getInstance().setImportantForAccessibilityIfOpened(itemView, false);
        }
    }

    public static final class EmptyListViewHolder extends RecyclerView.ViewHolder {
        public EmptyListViewHolder(@NonNull View itemView) {
            super(itemView);
            AppCompatImageView emptyImageView = (HwImageView) itemView.findViewById(R.id.app_empty_image);
            TextView emptyText = (HwTextView) itemView.findViewById(R.id.app_empty_description);
            emptyImageView.setImageResource(R.drawable.category_application_empty);
            emptyText.setText(R.string.category_application_empty_des);
            AccessibilityHelper.getInstance().setImportantForAccessibilityIfOpened(itemView, false);
        }
    }

    public static final class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
            AccessibilityHelper.getInstance().setImportantForAccessibilityIfOpened(itemView, false);
        }
    }
}
