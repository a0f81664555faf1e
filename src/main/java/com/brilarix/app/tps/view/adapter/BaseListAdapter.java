package com.brilarix.app.tps.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter over a list the caller keeps: setData holds the caller's list itself, so the
 * caller changes it in place and calls notifyDataSetChanged. Subclasses either give a row layout
 * and bindItem, or override getView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    /**
     * Vehicle chosen for the current quotation, shared by all order rows.
     */
    public static String carNum;

    protected List<T> list = new ArrayList<>();

    public void setData(List<T> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected int getLayoutId() {
        return 0;
    }

    protected void bindItem(ViewHolder holder, int position) {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindItem(holder, position);
        return convertView;
    }

    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
