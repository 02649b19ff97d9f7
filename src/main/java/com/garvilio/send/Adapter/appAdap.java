/*
 * Lists appMsg items in cards from R.layout.app_title, each showing a shortened name, the icon,
 * and a check mark whose visibility follows the item's ischeck flag. getItemViewType returns the
 * position, so every position has its own view type. That lets onCreateViewHolder look up the item
 * by viewType, and recycled holders are offered only for the same type, that is, the same
 * position. Taps and long presses are forwarded with the position read at click time.
 */
package com.garvilio.send.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvilio.send.R;

import java.util.List;

public class appAdap extends RecyclerView.Adapter<appAdap.ViewHolder> {


    private List<appMsg> mMsgList;
    OnItemClickListener click;
    boolean itboo=true;


    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView icon;

        ImageView im;
        View fruitView;
        public ViewHolder(View v) {
            super(v);

            name=v.findViewById(R.id.apptitleTextView);
            icon=v.findViewById(R.id.apptitleImageView);
            im=v.findViewById(R.id.check);
            fruitView = v;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder , int position){
        appMsg msg=mMsgList.get(position);
        holder.name.setText(StringSize(msg.getContent()));
        holder.icon.setImageDrawable(msg.getDrawable());
    }
    /**
     * Names of up to 6 characters are kept as they are, and longer ones become their first 5
     * characters plus "..". For example, "Calculator" gives "Calcu.." and "Camera" stays
     * unchanged.
     */
    private String StringSize(String i) { //截取
        String getstr;
        String str20 = i;
        if (str20.length() > 6) {
            getstr = str20.substring(0, 5);
            return getstr + "..";
        } else {
            return i;
        }
    }

    public  interface  OnItemClickListener{
        void onCheckedChanged(boolean isChecked);
        void onClick(int pos);
        void onLongClick(int pos);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.click=onItemClickListener;
    }

    public appAdap(List<appMsg> msglist){
        this.mMsgList=msglist;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_title, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // the view type is the item position (see getItemViewType)
        appMsg app=mMsgList.get(viewType);
        // The check mark is set only here, when the holder is created. onBindViewHolder does not
        // touch it, so a changed ischeck flag appears only in a newly created holder.
        if (app.ischeck()==false){
            holder.im.setVisibility(View.GONE);
        }else{
            holder.im.setVisibility(View.VISIBLE);
        }
        // A listener registered after holders exist does not reach them, because listeners are
        // attached only at creation.
        if(click!=null){
            holder.fruitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read on click, so it can be RecyclerView.NO_POSITION (-1) if the item is
                    // gone or changes are pending.
                    int position = holder.getAdapterPosition();
                    click.onClick(position);
                }
            });

            holder.fruitView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    int position = holder.getAdapterPosition();
                    click.onLongClick(position);
                    // Returning true consumes the long press, so the click listener does not also
                    // fire.
                    return true;
                }
            });
        }
        return holder;
    }

    @Override
    public int getItemCount(){
        return mMsgList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
