/*
 * Shows FileMsg items in rows inflated from R.layout.filelist, with the file name, its formatted
 * size and a folder image on every row. Click and long-click listeners are attached once per
 * holder in onCreateViewHolder. Each one reads the holder's current adapter position at the moment
 * of the click, so it stays correct as rows move. Because of this, setOnItemClickListener has to
 * be called before the first holders are created.
 */
package com.garvilio.send.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvilio.send.R;

import java.util.HashMap;
import java.util.List;

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.ViewHolder> {
    private List<FileMsg> mMsgList;
    public static HashMap<Integer,Boolean> isSelected;
    OnItemClickListener click;

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView image;
        /**
         * The whole row view, which receives the click listeners.
         */
        View fruitView;
        TextView size;
        public ViewHolder(View v) {
            super(v);
            name=v.findViewById(R.id.filename);
            image=v.findViewById(R.id.fileimage);
            size=v.findViewById(R.id.filesize);
            fruitView = v;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder , int position){
        FileMsg msg=mMsgList.get(position);
        holder.name.setText(msg.getContent());
        // Every row gets the folder drawable as its background, whatever the file is; the item's
        // bitmap is not used here.
        holder.image.setBackgroundResource(R.drawable.ic_folder);
        holder.size.setText(msg.getFileSize());
    }

    public  interface  OnItemClickListener{
         void onClick(int pos);
        void onLongClick(int pos);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
         click=onItemClickListener;
    }

    public FileAdapter(List<FileMsg> msglist){
        mMsgList=msglist;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filelist, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        if(click!=null){
            holder.fruitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This can be RecyclerView.NO_POSITION (-1) while the item is being removed or
                    // changes are pending, and the value is passed on as it is.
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


}
