/*
 * Generic RecyclerView adapter for FileMsg items whose row layout and view ids are supplied at
 * runtime. The constructor sets the layout, and the caller sets any of the public id fields.
 * MultiViewHolder looks up only the ids that are non-zero, and each bind step skips views that
 * were not found. Rows show the name, file size, path, a folder icon or bitmap, and a radio button
 * driven by this instance's isSelected map. Card taps, long presses and icon taps are forwarded
 * with the bound position to OnItemClickLitener. remove keeps the data list, the selection map and
 * the shown rows in step.
 */
package com.garvilio.send.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garvilio.send.Data.ConstantData;
import com.garvilio.send.R;

import java.util.HashMap;
import java.util.List;

public class MYAdapter extends RecyclerView.Adapter {
    public List<FileMsg> datas;
    /**
     * Each adapter keeps its own selection map, keyed by position.
     */
    public HashMap<Integer,Boolean> isSelected;
    public MYAdapter(List<FileMsg> d, int layout){
        this.datas=d;
        this.layout=layout;
        isSelected = new  HashMap<Integer, Boolean>();
    }

    /**
     * These view ids are read by MultiViewHolder's constructor, and 0 means the row has no such
     * view. Set them before the first holder is created, because holders made earlier keep the
     * views found at that time.
     */
    public int name=0;
    public int drawable=0;
    public int size=0;
    public int time=0;
    public int checkBox=0;
    public int card=0;
    public int layout=0;

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=null;
        // The layout must be a non-zero id, since otherwise the holder is given a null view.
        if (layout!=0){
            view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        }
        return new MultiViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MultiViewHolder) {
            MultiViewHolder h=(MultiViewHolder)holder;
            FileMsg d=datas.get(position);
            if (h.nameText!=null){
                h.nameText.setText(ConstantData.StringSize(d.getContent(),17));
            }
            if (h.sizeText!=null){
                h.sizeText.setText(d.getFileSize());
            }
            if (h.Time!=null){
                // The view registered under time shows the item's path, which getString returns.
                h.Time.setText(d.getString());
            }
            if (h.image!=null){
                if (d.folderIcon){
                    // A recycled row may still hold a thumbnail, which would cover the folder icon.
                    h.image.setImageBitmap(null);
                    h.image.setBackgroundResource(R.drawable.ic_folder);
                }else {
                    // Shows whatever bitmap the FileMsg holds; a later setBitmp appears only after
                    // this position is bound again.
                    h.image.setImageBitmap(d.getDrawable());
                }
            }
            if (h.mCheckBox!=null) {
                // A position with no map entry shows unchecked, not the recycled row's old state.
                if (isSelected.size()!=0&&isSelected.get(position)!=null) {
                  h.mCheckBox.setChecked(isSelected.get(position));
                } else {
                  h.mCheckBox.setChecked(false);
                }
            }
           // Listeners are attached only when the row has a card view and a listener is already
           // registered. The icon listener is nested inside this check, so a row without a card
           // view has no clickable icon either.
           if(h.cardView!=null&&mOnItemClickLitener != null){
               // Captured at bind time rather than read on click, so it stays the position this
               // row was last bound at.
               int los = h.getAdapterPosition();
                h.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOnItemClickLitener.OnItemClickLiteners(los);
                    }
                });
                h.cardView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        mOnItemClickLitener.onItemLongClick(los);
                        return true;
                    }
                });

               // A tap on the icon goes to onIconClick instead of the card's click, because the
               // clickable icon view handles the touch itself.
               if (h.image!=null) {
                   h.image.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View view) {
                           mOnItemClickLitener.onIconClick(los);
                       }
                   });
               }
            }
        }

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * position must be between 0 and size-1, or List.remove throws. The isSelected keys after it
     * move up one, and the later rows are bound again so their listeners report their new
     * positions.
     */
    public void remove(int position) {
        datas.remove(position);
        // Example with 4 items and position 1: three items remain after List.remove, keys 1 and 2
        // take the values of keys 2 and 3, and key 3 is dropped next. A missing key is copied as
        // null, which onBindViewHolder shows as unchecked.
        for (int i = position; i < datas.size(); i++) {
            isSelected.put(i, isSelected.get(i + 1));
        }
        isSelected.remove(datas.size());
        notifyItemRemoved(position);
        // Rebinds the rows from position to the end; when the last row was removed the count is 0.
        notifyItemRangeChanged(position, datas.size() - position);
    }

    /**
     * Replaces the list without any notify call, so the shown rows change only after the caller
     * notifies the adapter. isSelected keeps its old keys.
     */
    public void  setlist(List<FileMsg> s){
        this.datas=s;
    }


     /**
      * An inner, non-static class, so its constructor can read the enclosing adapter's id fields.
      */
     class  MultiViewHolder extends  RecyclerView.ViewHolder{

        TextView nameText;
        ImageView image;
        TextView sizeText;
        TextView Time;
        RadioButton mCheckBox;
        View cardView;

        public  MultiViewHolder(View v){
            super(v);
            if (name!=0){
                nameText =v.findViewById(name);
            }
            if (drawable!=0){
                image= v.findViewById(drawable);
            }
            if (size!=0){
                sizeText=v.findViewById(size);
            }
            if (checkBox!=0){
                mCheckBox=v.findViewById(checkBox);
            }
             if (card!=0){
                 cardView=v.findViewById(card);
             }
            if (time!=0){
                Time = v.findViewById(time);
            }
        }
    }

    public interface OnItemClickLitener {
        void OnItemClickLiteners(int los);

        void onItemLongClick(int los);

        void onIconClick(int los);
    }


}
