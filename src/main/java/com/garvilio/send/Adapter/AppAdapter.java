/*
 * Binds a list of appMsg items to cards inflated from R.layout.app_title. Each card shows the
 * item's content passed through ConstantData.StringSize with 6, its size string, its icon, and the
 * checked state stored under its position in the static isSelected map. The adapter only reads
 * isSelected. Each new AppAdapter replaces the map with an empty one, and all instances share it
 * through the static field. Click and long-click listeners are set at bind time and forward the
 * bound position to the registered OnItemClickLitener.
 */
package com.garvilio.send.Adapter;

import android.support.v7.widget.CardView;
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

public class AppAdapter extends RecyclerView.Adapter {
    private List<appMsg> datas;
    public static HashMap<Integer,Boolean> isSelected;

    public AppAdapter(List<appMsg> datas) {
        this.datas = datas;
        isSelected = new  HashMap<Integer, Boolean>();
    }

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_title, parent, false);
        return new MultiViewHolder(view);
    }


        @Override
        public void onBindViewHolder (RecyclerView.ViewHolder holder,int position){
            if (holder instanceof MultiViewHolder) {
                MultiViewHolder h = (MultiViewHolder) holder;
                appMsg d = datas.get(position);
                h.name.setText(ConstantData.StringSize(d.getContent(),6));
                h.size.setText(d.getApksize());
                h.image.setImageDrawable(d.getDrawable());
                // While the map is empty, the radio button keeps whatever state the recycled view
                // had. Once any entry exists, every bound position needs an entry, because the
                // stored Boolean is unboxed into setChecked.
                if (isSelected.size()!=0) {
                    h.mCheckBox.setChecked(isSelected.get(position));
                }
                // Listeners are attached only when a listener was registered before this row was
                // bound, so setting one later reaches only rows bound afterwards.
                if(mOnItemClickLitener != null){
                    // The position is captured when the row is bound, so taps report this value
                    // until the row is bound again.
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
                            // Returning true consumes the long press, so no ordinary click follows
                            // it.
                            mOnItemClickLitener.onItemLongClick(los);
                            return true;
                        }
                    });
                }
            }

        }

        @Override
        public int getItemCount () {
            return datas.size();
        }

        class MultiViewHolder extends RecyclerView.ViewHolder {

            TextView name;
            ImageView image;
            RadioButton mCheckBox;
            CardView cardView;
            TextView size;

            public MultiViewHolder(View v) {
                super(v);
                name = v.findViewById(R.id.apptitleTextView);
                image = v.findViewById(R.id.apptitleImageView);
                mCheckBox = v.findViewById(R.id.apptitlero);
                cardView = v.findViewById(R.id.a_carditem);
                size = v.findViewById(R.id.apptitlesize);
            }
        }

        public interface OnItemClickLitener {
            void onItemClick(View view, int position);

            void OnItemClickLiteners(int los);

            void onItemLongClick(int los);
        }

}
