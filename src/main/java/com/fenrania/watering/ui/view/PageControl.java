/*
 * A paging bar that inflates its own layout and turns previous, next and go-to clicks into page
 * requests on a PageControlCallback, after checking each request against currentPage and pages.
 * pages is recomputed by ceiling division whenever allCount or pageCount is set, so the two
 * setters work in either order. The control never changes currentPage itself: the owner must call
 * setCurrentPage after loading a page, or the next click asks for the same page again. Page
 * numbers start at 1.
 */
package com.fenrania.watering.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.watering.R;

public class PageControl extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "PageControl";
    /**
     * 当前所在页
     */
    private int currentPage;
    /**
     * 所有页数
     */
    private int pages;
    /**
     * 总条数
     */
    private int allCount;
    /**
     * 每页数量
     */
    private int pageCount = 10;

    public int getAllCount() {
        return allCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
        // Ceiling division: 25 items at 10 per page give 2, and the remainder 5 adds one, for 3
        // pages. 20 items give exactly 2 and 0 items give 0. A pageCount of 0 throws
        // ArithmeticException.
        this.pages = allCount / getPageCount();
        if (allCount != 0) {
            int m = allCount % getPageCount();
            this.pages = m > 0 ? pages + 1 : pages;
        }
    }

    private Context mContext;
    private ListView lv_content;
    private Button btn_prePage;
    private Button btn_nextPage;
    private Button btn_goTo;
    private EditText et_goTo;
    private TextView tv_allCount;
    private TextView tv_index;

    /**
     * pageControl回调
     */
    private PageControlCallback callback;

    public PageControl(Context context) {
        super(context);
        initView(context);
    }

    public PageControl(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PageControl(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        // Same ceiling division as setAllCount, using the new pageCount.
        this.pages = getAllCount() / pageCount;
        if (allCount != 0) {
            int m = getAllCount() % pageCount;
            this.pages = m > 0 ? pages + 1 : pages;
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        // There is no range check here; prev, next and go-to all compare against this value.
        this.currentPage = currentPage;
    }

    private void initView(Context context) {
        this.mContext = context;
        // attachToRoot is true, so the layout's views become children of this control, and the
        // findViewById calls below depend on that.
        LayoutInflater.from(mContext).inflate(R.layout.view_pagecontrol, this, true);

        setOrientation(VERTICAL);
        //初始化控件
        lv_content = findViewById(R.id.lv_content_pageControl);
        btn_prePage = findViewById(R.id.btn_prePage_pageControl);
        btn_prePage.setOnClickListener(this);
        btn_nextPage = findViewById(R.id.btn_nextPage_pageControl);
        btn_nextPage.setOnClickListener(this);
        btn_goTo = findViewById(R.id.btn_goTo_pageControl);
        btn_goTo.setOnClickListener(this);
        tv_allCount = findViewById(R.id.tv_allCount_pageControl);
        tv_index = findViewById(R.id.tv_index_pageControl);
        et_goTo = findViewById(R.id.et_goTo_pageControl);
    }

    @Override
    public void onClick(View v) {
        // Without a callback, clicks are ignored and no error message is produced.
        if (callback == null) return;
        switch (v.getId()) {
            case R.id.btn_prePage_pageControl:
                int prePage = this.currentPage - 1;
                // With currentPage 1, the target is 0 and the click is rejected. The default
                // currentPage of 0 is rejected the same way.
                if (prePage <= 0) {
                    this.callback.error("当前已经是首页");
                    return;
                }
                this.callback.prePage(prePage);
                break;
            case R.id.btn_nextPage_pageControl:
                int nextPage = this.currentPage + 1;
                // With currentPage 3 and pages 3, the target 4 is rejected. While pages is 0,
                // every next click is rejected.
                if (nextPage > pages) {
                    this.callback.error("当前已经是最后一页");
                    return;
                }
                this.callback.nextPage(nextPage);
                break;
            case R.id.btn_goTo_pageControl:
                try {
                    // Empty or non-numeric text makes Integer.valueOf throw. The catch below only
                    // logs it, so callback.error is not called in that case.
                    int goToPage = Integer.valueOf(et_goTo.getText().toString());
                    if (goToPage <= 0 || goToPage > this.pages || goToPage == this.currentPage) {
                        this.callback.error("无效页码");
                        return;
                    }
                    // Passes the 1-based page number first and the page size as rows.
                    this.callback.goTo(goToPage, this.pageCount);
                } catch (Exception ex) {
                    Log.e(TAG, "goTo fun Exception:" + ex.getMessage());
                }
                break;
        }
    }

    public interface PageControlCallback {
        void prePage(int page);

        void nextPage(int page);

        void goTo(int startPageIndex, int rows);

        void error(String msg);
    }

}
