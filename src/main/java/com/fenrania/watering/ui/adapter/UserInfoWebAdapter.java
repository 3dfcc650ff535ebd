/*
 * Shows each entry of the user list response as a row with the user's name and phone number, using
 * the row handling of CommonAdapter.
 */
package com.fenrania.watering.ui.adapter;

import android.content.Context;

import com.tj.cn.baseframework.bean.RespUserBean;
import com.fenrania.watering.R;

import java.util.List;

public class UserInfoWebAdapter extends CommonAdapter<RespUserBean.DataBean.UserListBean> {
    private static final String TAG = "UserInfoWebAdapter";

    public UserInfoWebAdapter(Context context, List<RespUserBean.DataBean.UserListBean> datas) {
        super(context, R.layout.item_userinfo_view, datas);
    }

    @Override
    public void convert(ViewHolder holder, RespUserBean.DataBean.UserListBean user) {
        // Only the name and phone are bound; the entry's other fields are not shown.
        holder.setText(R.id.tv_userName_itemUserinfo, user.getPilingUserName());
        holder.setText(R.id.tv_userPhone_itemUserinfo, user.getPilingUserPhone());
    }
}
