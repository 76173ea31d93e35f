/*
 * Stand-in for com.miguelcatalan.materialsearchview.MaterialSearchView (the "MaterialSearchView"
 * library, not served by the Maven repositories this build can reach). Written from the app's calls
 * only: a search box laid over the toolbar, opened from a menu item, that reports its text to an
 * OnQueryTextListener as it changes and when submitted, and tells a SearchViewListener when it is
 * shown and closed.
 */
package com.miguelcatalan.materialsearchview;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A search box over the toolbar; hidden until its menu item is tapped. */
public class MaterialSearchView extends FrameLayout {

  /** Receives the query text as it changes and when it is submitted. */
  public interface OnQueryTextListener {
    boolean onQueryTextSubmit(String query);

    boolean onQueryTextChange(String newText);
  }

  /** Told when the search box opens and closes. */
  public interface SearchViewListener {
    void onSearchViewShown();

    void onSearchViewClosed();
  }

  private final EditText searchText;
  private OnQueryTextListener queryTextListener;
  private SearchViewListener searchViewListener;

  public MaterialSearchView(Context context) {
    this(context, null);
  }

  public MaterialSearchView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MaterialSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setBackgroundColor(Color.WHITE);
    LinearLayout bar = new LinearLayout(context);
    bar.setOrientation(LinearLayout.HORIZONTAL);
    bar.setGravity(Gravity.CENTER_VERTICAL);

    TextView back = new TextView(context);
    back.setText("\u2190");
    back.setTextSize(22);
    back.setPadding(24, 0, 24, 0);
    back.setOnClickListener(v -> closeSearch());
    bar.addView(back, new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

    searchText = new EditText(context);
    searchText.setSingleLine(true);
    searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    searchText.setBackgroundColor(Color.TRANSPARENT);
    searchText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (queryTextListener != null) {
          queryTextListener.onQueryTextChange(s.toString());
        }
      }

      @Override
      public void afterTextChanged(Editable s) {}
    });
    searchText.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
      if (queryTextListener != null) {
        // Fires on any editor action, blank text included, ignores the listener's return value and
        // leaves the box open; the library submits only non-blank queries, and it closes the
        // search and clears its text when there is no listener or the listener returns false.
        queryTextListener.onQueryTextSubmit(searchText.getText().toString());
      }
      return true;
    });
    bar.addView(searchText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));

    TextView clear = new TextView(context);
    clear.setText("\u2715");
    clear.setTextSize(18);
    clear.setPadding(24, 0, 24, 0);
    clear.setOnClickListener(v -> searchText.setText(""));
    bar.addView(clear, new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

    addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    setVisibility(View.GONE);
  }

  /** Opens the search box when the given toolbar menu item is tapped. */
  public void setMenuItem(MenuItem menuItem) {
    menuItem.setOnMenuItemClickListener(item -> {
      showSearch();
      return true;
    });
  }

  public void setOnQueryTextListener(OnQueryTextListener listener) {
    queryTextListener = listener;
  }

  public void setOnSearchViewListener(SearchViewListener listener) {
    searchViewListener = listener;
  }

  public void setHint(CharSequence hint) {
    searchText.setHint(hint);
  }

  private void showSearch() {
    setVisibility(View.VISIBLE);
    searchText.requestFocus();
    if (searchViewListener != null) {
      searchViewListener.onSearchViewShown();
    }
  }

  private void closeSearch() {
    searchText.setText("");
    clearFocus();
    setVisibility(View.GONE);
    if (searchViewListener != null) {
      searchViewListener.onSearchViewClosed();
    }
  }
}
