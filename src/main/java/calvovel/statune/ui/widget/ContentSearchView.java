/*
 * Search field made of an EditText, a clear button and an icon. Text events from the field go to
 * one optional TextWatcher set by the caller. The clear button shows only while the field holds
 * text, and is updated after each change and on setQuery.
 */
package calvovel.statune.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterTextChange;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.BeforeTextChange;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.TextChange;
import com.googlecode.androidannotations.annotations.ViewById;

import calvovel.statune.R;

@EViewGroup(R.layout.widget_searchview)
public class ContentSearchView extends RelativeLayout {

    @ViewById(R.id.widget_searchview_text)
    EditText mEditText;

    @ViewById(R.id.widget_searchview_clear)
    ImageButton mClearBtn;

    @ViewById(R.id.widget_searchview_icon)
    ImageView mSearchIcon;

    /**
     * Optional; each callback checks for null, so with no watcher text events only drive the clear
     * button.
     */
    TextWatcher mDelegateTextWatcher;

    public ContentSearchView(Context context) {
        this(context, null);
    }

    public ContentSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the initial clear button state once the views are bound.
     */
    @AfterViews
    void afterViews() {
        setClearButtonVisibility();
    }

    /**
     * Needs the views bound; setText also fires the text callbacks, so a delegate watcher sees the
     * new query.
     */
    public void setQuery(CharSequence query) {
        mEditText.setText(query);
        setClearButtonVisibility();
    }

    public void setQueryHint(CharSequence hint) {
        mEditText.setHint(hint);
    }

    public void setQueryWatcher(TextWatcher watcher) {
        mDelegateTextWatcher = watcher;
    }

    public TextWatcher getQueryWatcher(TextWatcher watcher) {
        return mDelegateTextWatcher;
    }

    @BeforeTextChange(R.id.widget_searchview_text)
    void beforeTextChange(CharSequence s, int start, int count, int after) {
        if (mDelegateTextWatcher != null) {
            mDelegateTextWatcher.beforeTextChanged(s, start, count, after);
        }
    }

    /**
     * The button is updated before the delegate runs, so the delegate sees it already matching the
     * text.
     */
    @AfterTextChange(R.id.widget_searchview_text)
    void afterTextChange(Editable s, TextView tv) {
        setClearButtonVisibility();
        if (mDelegateTextWatcher != null) {
            mDelegateTextWatcher.afterTextChanged(s);
        }
    }

    /**
     * Receives before ahead of start and forwards them in TextWatcher order: s, start, before,
     * count.
     */
    @TextChange(R.id.widget_searchview_text)
    void onTextChange(CharSequence s, TextView tv, int before, int start, int count) {
        if (mDelegateTextWatcher != null) {
            mDelegateTextWatcher.onTextChanged(s, start, before, count);
        }
    }

    /**
     * Empties the query; the resulting text change hides the clear button and reaches the
     * delegate.
     */
    @Click(R.id.widget_searchview_clear)
    void clearButtonClicked() {
        setQuery("");
    }

    /**
     * GONE rather than INVISIBLE, so an empty field gives up the button's space.
     */
    private void setClearButtonVisibility() {
        if (mEditText.getText().length() > 0) {
            mClearBtn.setVisibility(View.VISIBLE);
        } else {
            mClearBtn.setVisibility(View.GONE);
        }
    }

}
