/*
 * A BaseAdapter base that leaves row creation to subclasses through createItemView and hands all
 * multi-selection work to the MultiChoiceController it owns. bindListView must run before the list
 * is used: it makes the controller the list's click, long-click and scroll listener and gives the
 * list controller.adapter. It then fills in a choice mode from the theme. getView wraps
 * createItemView so the controller can set each row's checkbox. The selection callback and
 * item-click listener set here are stored on that same controller.
 */
package parallel;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.filemanager.bean.FileItem;
import com.hihonor.parallelspace.filemanager.interfaces.MultiChoiceCallback;

public abstract class AbstractMultiChoiceAdapter extends BaseAdapter implements IntChecker {

    /**
     * Built with this adapter and shared by every method here, so the controller is the single
     * holder of list, mode and listener state.
     */
    public final MultiChoiceController choiceHelper = new MultiChoiceController(this);

    public final void bindListView(AbsListView listView) {
        MultiChoiceController controller = choiceHelper;
        controller.listView = listView;
        listView.setOnItemClickListener(controller);
        listView.setOnItemLongClickListener(controller);
        listView.setOnScrollListener(controller);
        listView.setAdapter(controller.adapter);
        Context context = controller.getContext();
        if (context != null) {
            // No AttributeSet is passed, so values come only from the theme attribute
            // multiChoiceAdapterAttrStyle or, failing that, the default selected-item style.
            TypedArray typedArray = context.obtainStyledAttributes(null, R.styleable.MultiChoiceAdapter,
                    R.attr.multiChoiceAdapterAttrStyle, R.style.MultiChoiceAdapter_DefaultSelectedItemStyle);
            // A mode already set before binding is kept; only -1 is replaced, by attribute index 0
            // or 1 when that attribute is absent.
            if (controller.choiceMode == -1) {
                controller.choiceMode = typedArray.getInt(0, 1);
            }
            // The TypedArray must be recycled once read; it is recycled only when a context was
            // found.
            typedArray.recycle();
        }
        if (controller.longPressEnabled) {
            controller.dispatchCheckedCount();
        }
    }

    /**
     * check
     *
     * @param position
     * @return true
     */
    @Override
    public boolean check(int position) {
        // Every position is checkable by default; subclasses override this to exclude rows.
        return true;
    }

    /**
     * create
     *
     * @param position position
     * @param v
     * @param parent parent
     * @return mView
     */
    public abstract View createItemView(int position, View v, ViewGroup parent);

    /**
     * get ItemPath
     *
     * @param mId mId
     * @return item path
     */
    public final String getItemPath(long mId) {
        // The id is narrowed to int and used as a position; anything that is not a FileItem,
        // including null, yields null.
        Object mObj = getItem((int)mId);
        if (mObj instanceof FileItem) {
            FileItem mItem = (FileItem)mObj;
            return mItem == null ? null : mItem.path;
        }
        return null;
    }

    /**
     * multiSelectCallback
     *
     * @param mMultiChoiceCallback mMultiChoiceCallback
     */
    public void setMultiCallBack(MultiChoiceCallback mMultiChoiceCallback) {
        choiceHelper.setMultiCallBack(mMultiChoiceCallback);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener mItemClickListener) {
        choiceHelper.setOnItemClickListener(mItemClickListener);
    }

    /**
     * 获取view
     *
     * @param position select位置
     * @param convertView select视图
     * @param parent myParent
     * @return view
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = createItemView(position, convertView, parent);
        // A null row is returned as is, and the checkbox update is skipped.
        if (null == view) {
            return view;
        }
        // Runs on every bind, recycled views included, so a reused row shows the check state of
        // its new position.
        choiceHelper.updateCheckBox(view, position, false);
        return view;
    }
}
