// Stand-in for the BottomBar library's tab bar view (written for this app).
// A horizontal LinearLayout that builds one clickable tab (icon over title) per <tab> entry of the xml
// resource named by the layout attribute bb_tabXmlResource:
//   <tabs><tab id="@+id/..." icon="@drawable/..." title="..."/>...</tabs>
// The tab view gets the tab's id. The first tab is selected at start; setOnTabSelectListener reports
// the current tab at once, then every change; clicking the current tab reports a re-selection.
package com.roughike.bottombar;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public class BottomBar extends LinearLayout {
    private static final String ATTR_TAB_XML = "bb_tabXmlResource";

    private final List<View> tabs = new ArrayList<>();
    private int currentPosition = -1;
    private OnTabSelectListener onTabSelectListener;
    private OnTabReselectListener onTabReselectListener;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int xmlRes = 0;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                // Only bb_tabXmlResource is read here, matched by attribute name; the library's
                // other bb_ layout attributes, such as tab colors and behavior flags, are ignored
                // by this stub.
                if (ATTR_TAB_XML.equals(attrs.getAttributeName(i))) {
                    xmlRes = attrs.getAttributeResourceValue(i, 0);
                }
            }
        }
        if (xmlRes != 0) {
            readTabs(xmlRes);
            if (!tabs.isEmpty()) select(0, false);
        }
    }

    private void readTabs(int xmlRes) {
        Resources res = getResources();
        XmlResourceParser parser = res.getXml(xmlRes);
        try {
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (event != XmlPullParser.START_TAG || !"tab".equals(parser.getName())) continue;
                int id = View.NO_ID;
                int icon = 0;
                CharSequence title = null;
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    String name = parser.getAttributeName(i);
                    if ("id".equals(name)) {
                        id = parser.getAttributeResourceValue(i, View.NO_ID);
                    } else if ("icon".equals(name)) {
                        icon = parser.getAttributeResourceValue(i, 0);
                    } else if ("title".equals(name)) {
                        int titleRes = parser.getAttributeResourceValue(i, 0);
                        title = titleRes != 0 ? res.getText(titleRes) : parser.getAttributeValue(i);
                    }
                }
                addTab(id, icon, title);
            }
        } catch (Exception e) {
            throw new IllegalStateException("BottomBar: cannot read the tab xml resource", e);
        } finally {
            parser.close();
        }
    }

    private void addTab(int id, int icon, CharSequence title) {
        Context ctx = getContext();
        LinearLayout tab = new LinearLayout(ctx);
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        tab.setId(id);
        tab.setClickable(true);
        if (icon != 0) {
            ImageView iv = new ImageView(ctx);
            iv.setImageResource(icon);
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
            tab.addView(iv, new LinearLayout.LayoutParams(size, size));
        }
        if (title != null) {
            TextView tv = new TextView(ctx);
            tv.setText(title);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tab.addView(tv, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        final int position = tabs.size();
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTabAtPosition(position);
            }
        });
        tabs.add(tab);
        addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    private void select(int position, boolean notify) {
        boolean reselect = position == currentPosition;
        currentPosition = position;
        for (int i = 0; i < tabs.size(); i++) {
            View t = tabs.get(i);
            t.setSelected(i == position);
            t.setAlpha(i == position ? 1f : 0.6f);
        }
        if (!notify) return;
        int tabId = tabs.get(position).getId();
        if (reselect) {
            if (onTabReselectListener != null) onTabReselectListener.onTabReSelected(tabId);
        } else if (onTabSelectListener != null) {
            onTabSelectListener.onTabSelected(tabId);
        }
    }

    /** Also reports the currently selected tab right away. */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        onTabSelectListener = listener;
        if (listener != null && currentPosition >= 0) listener.onTabSelected(tabs.get(currentPosition).getId());
    }

    public void setOnTabReselectListener(OnTabReselectListener listener) {
        onTabReselectListener = listener;
    }

    /** Selects the tab at position (a click does the same); throws when there is no such tab. */
    public void selectTabAtPosition(int position) {
        if (position < 0 || position >= tabs.size()) {
            throw new IndexOutOfBoundsException("BottomBar has no tab at position " + position);
        }
        select(position, true);
    }
}
