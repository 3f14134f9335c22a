/*
 * Concrete ContentSearchView that, on its first onFinishInflate, inflates the search layout into
 * itself, assigns the text field, clear button and icon by id, and wires their events to the base
 * handlers before calling afterViews. The two build methods create an instance in code and run
 * that same step.
 */
package calvovel.statune.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import calvovel.statune.R;

public final class ContentSearchView_ extends ContentSearchView
{

    private Context context_;

    /**
     * Keeps the layout from being inflated and wired twice if onFinishInflate runs again.
     */
    private boolean mAlreadyInflated_ = false;

    public ContentSearchView_(Context context) {
        super(context);
        init_();
    }

    public ContentSearchView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
    }

    private void afterSetContentView_() {
        mEditText = ((EditText) findViewById(R.id.widget_searchview_text));
        mClearBtn = ((ImageButton) findViewById(R.id.widget_searchview_clear));
        mSearchIcon = ((ImageView) findViewById(R.id.widget_searchview_icon));
        {
            View view = findViewById(R.id.widget_searchview_clear);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clearButtonClicked();
                    }
                });
            }
        }
        {
            // One TextWatcher adapts the field's three callbacks to the base handlers, passing the
            // field as the TextView argument.
            final TextView view = ((TextView) findViewById(R.id.widget_searchview_text));
            if (view != null) {
                view.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void afterTextChanged(final Editable s) {
                        afterTextChange(s, view);
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // The base handler takes before ahead of start, so the arguments are
                        // reordered here.
                        onTextChange(s, view, before, start, count);
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        beforeTextChange(s, start, count, after);
                    }
                });
            }
        }
        // Last, since afterViews reads mEditText and mClearBtn assigned above.
        afterViews();
    }

    @Override
    public void onFinishInflate() {
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            inflate(getContext(), R.layout.widget_searchview, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    /**
     * The framework calls onFinishInflate only for views inflated from XML, so build calls it to
     * bind the views.
     */
    public static ContentSearchView build(Context context) {
        ContentSearchView_ instance = new ContentSearchView_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Same as build(Context), with the given attributes passed to the view.
     */
    public static ContentSearchView build(Context context, AttributeSet attrs) {
        ContentSearchView_ instance = new ContentSearchView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

}
