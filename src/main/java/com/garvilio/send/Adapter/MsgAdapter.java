/*
 * Shows Msg items as chat-style rows inflated from R.layout.fg. Each row holds a left and a right
 * layout, and the message's type decides which one is visible and receives the text: type 0 uses
 * the left side and type 1 the right side.
 */
package com.garvilio.send.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvilio.send.R;

import java.util.List;

public class MsgAdapter extends RecyclerView.Adapter<MsgAdapter.ViewHolder> {
    private List<Msg> mMsgList;
    static class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout leftlayout;
        LinearLayout rightlayout;
        TextView left;
        TextView right;
        public ViewHolder(View v) {
            super(v);
            leftlayout=v.findViewById(R.id.msgLinearLayout1);
            rightlayout=v.findViewById(R.id.msgLinearLayout2);
            left=v.findViewById(R.id.msgTextView1);
            right=v.findViewById(R.id.msgTextView2);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder , int position){
        Msg msg=mMsgList.get(position);
        // Any other type changes nothing, so a recycled row keeps the side and text of the message
        // it showed before.
        if(msg.getType()==0){
            holder.leftlayout.setVisibility((View.VISIBLE));
            holder.rightlayout.setVisibility((View.GONE));
            holder.left.setText(msg.getContent());
        }else if(msg.getType()==1){
            holder.leftlayout.setVisibility((View.GONE));
            holder.rightlayout.setVisibility((View.VISIBLE));
            holder.right.setText(msg.getContent());
        }
    }

    public MsgAdapter(List<Msg> msglist){
        mMsgList=msglist;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fg, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount(){
        return  mMsgList.size();
    }
}
