/*
 * Lists BikeStation entries in a RecyclerView. onCreateViewHolder and onBindViewHolder delegate to
 * createHolder and bindHolder. These inflate the item_bike row and fill it with the station's
 * name, address, distance and a one-line summary of its counts. MyViewHolder's fields are injected
 * by ButterKnife when the holder is constructed.
 */
package com.melrolix.gxmobile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrolix.gxmobile.entity.BikeStation;
import com.melrolix.gxmobile.ui.R;

import java.util.List;

public class MyBikeAdapter extends RecyclerView.Adapter{
    private Context context;
    private List<BikeStation> bikes;

    public MyBikeAdapter(Context context, List<BikeStation> bikes) {
        this.bikes = bikes;
        this.context= context;
    }
    public MyViewHolder createHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_bike,viewGroup,false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }
    public void bindHolder(MyViewHolder myViewHolder, int i) {
        myViewHolder.tvTitle.setText(bikes.get(i).getName());
        myViewHolder.tvPosition.setText(bikes.get(i).getAddress());
        // The distance is shown with the suffix "米"; for example, 350 becomes "350米".
        myViewHolder.tvDistance.setText(bikes.get(i).getDistance() + "米");
        // For example, empty 3, occupied 7, total 10 and fault 0 give "空:3; 占:7; 总:10; 故障:0".
        myViewHolder.tvNumber.setText("空:" + bikes.get(i).getEmptyCount() + "; " + "占:" + bikes.get(i).getOccupiedCount() + "; "
        + "总:" + bikes.get(i).getTotalCount() + "; " + "故障:" + bikes.get(i).getFaultCount());

    }
    @Override
    public int getItemCount() {
        return bikes.size();
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only ever returns MyViewHolder.
        bindHolder((MyViewHolder) viewHolder,i);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup,i);
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_number)
        TextView tvNumber;
        @BindView(R.id.tv_position)
        TextView tvPosition;
        @BindView(R.id.tv_distance)
        TextView tvDistance;

        MyViewHolder(View itemView) {
            super(itemView);
            // Fills the four @BindView fields from itemView before bindHolder reads them.
            ButterKnife.bind(this,itemView);//注入View
        }
    }
}
