package parallel;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hwrecyclerview.widget.AlphaIndexerOverlayAdapter;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarView;

import java.util.List;

/**
 * One class serves several listener interfaces. Each callback casts target to the type it needs,
 * so target must match the callback in use, or a ClassCastException follows.
 */
public final class ListenerAdapter implements InputConnectionCompat.OnCommitContentListener, HwScrollbarView.OnFastScrollListener, HwRecyclerView.OnItemClickListener {
    public final int kind;
    public final Object target;

    public ListenerAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * A result of 1 posts nothing. Any other result posts the list as message 1 to the fragment's
     * main handler.
     */
    public final void onFileListCallback(int result, final List list) {
        final BaseCategoryFragment baseCategoryFragment = (BaseCategoryFragment) this.target;
        int initialState = BaseCategoryFragment.INITIAL_STATE;
        LogUtils.info("CategoryBaseFragment", "mOnFileListCallback result" + result);
        if (result != 1) {
            baseCategoryFragment.mainHandler.obtainMessage(1, list).sendToTarget();
        }
    }

    @Override // androidx.core.view.inputmethod.InputConnectionCompat.OnCommitContentListener
    public final boolean onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts) {
        return InputConnectionCompat.a((View) this.target, inputContentInfo, flags, opts);
    }

    @Override // com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarView.OnFastScrollListener
    public final void onFastScrollChanged(int offset, int extent, float fraction) {
        // Kind 5 treats target as a ScrollView; every other kind treats it as an AbsListView.
        switch (this.kind) {
            case 5:
                HnPatternHelper.i((ScrollView) this.target, offset, extent, fraction);
                break;
            default:
                HnPatternHelper.g((AbsListView) this.target, offset, extent, fraction);
                break;
        }
    }

    @Override // com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView.OnItemClickListener
    public final boolean onItemClick(View view, int position, long id) {
        return AlphaIndexerOverlayAdapter.a((AlphaIndexerOverlayAdapter) this.target, view, position, id);
    }
}
