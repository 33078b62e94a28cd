// Stand-in for the design library's NavigationView: inflates the layout's app:menu into a framework
// Menu and shows each visible item as a row (its title, plus its action view if any).
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

public class NavigationView extends LinearLayout {
    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    private final Menu menu;
    private OnNavigationItemSelectedListener listener;
    private String shown;

    public NavigationView(Context context) {
        this(context, null);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        menu = new PopupMenu(context, this).getMenu();
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("menu".equals(attrs.getAttributeName(i))) {
                // Reads only an attribute named menu; app:headerLayout and the other styled
                // attributes are ignored, so no header shows, unlike the library's NavigationView.
                new MenuInflater(context).inflate(attrs.getAttributeResourceValue(i, 0), menu);
            }
        }
        refresh();
        // Titles and visibility change after inflation: rows follow them before each draw.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                return !refresh();
            }
        });
    }

    public Menu getMenu() {
        return menu;
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Rebuilds the rows when the visible items or their titles changed; tells whether it did. */
    private boolean refresh() {
        StringBuilder state = new StringBuilder();
        describe(menu, state);
        if (state.toString().equals(shown)) {
            return false;
        }
        shown = state.toString();
        removeAllViews();
        addRows(menu);
        return true;
    }

    private void describe(Menu items, StringBuilder state) {
        for (int i = 0; i < items.size(); i++) {
            MenuItem item = items.getItem(i);
            if (item.isVisible()) {
                state.append(item.getItemId()).append(':').append(item.getTitle()).append('\n');
                if (item.hasSubMenu()) {
                    describe(item.getSubMenu(), state);
                }
            }
        }
    }

    private void addRows(Menu items) {
        for (int i = 0; i < items.size(); i++) {
            final MenuItem item = items.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            LinearLayout row = new LinearLayout(getContext());
            row.setPadding(32, 24, 32, 24);
            TextView title = new TextView(getContext());
            // Icons and the checked state are not shown here, unlike the library, which draws
            // both.
            title.setText(item.getTitle());
            row.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            View actionView = item.getActionView();
            if (actionView != null) {
                if (actionView.getParent() != null) {
                    ((ViewGroup) actionView.getParent()).removeView(actionView);
                }
                row.addView(actionView);
            }
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The listener's return value is ignored here; in the library, true marks
                        // a checkable item as checked.
                        listener.onNavigationItemSelected(item);
                    }
                }
            });
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            if (item.hasSubMenu()) {
                addRows(item.getSubMenu());
            }
        }
    }
}
