/*
 * Shows a list of EResultadosCruz rows in a RecyclerView. Each row inflates
 * activity_res_interv_items, its view holder looks up the five text views once, and binding copies
 * the element's five string fields into them. The adapter keeps the caller's list itself rather
 * than a copy, so the item count and the bound text follow that list.
 */
package com.pelnetix.peedemo.adaptadores;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnetix.peedemo.R;
import com.pelnetix.peedemo.entidades.EResultadosCruz;

import java.util.ArrayList;

public class ListaResultAdap extends RecyclerView.Adapter<ListaResultAdap.ResultadosViewHolder>
{
    ArrayList<EResultadosCruz> ArrayResultados;

    public ListaResultAdap(ArrayList<EResultadosCruz> ArrayResultados) {
        this.ArrayResultados = ArrayResultados;
    }

    @NonNull
    @Override
    public ResultadosViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // With a null root and attachToRoot false, the bare row is returned and RecyclerView
        // attaches it; the layout params on the XML root are not resolved against a parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_res_interv_items, null, false );
        return new ResultadosViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ResultadosViewHolder holder, int position) {
        // All five fields of the element at this position go into the matching text views of the
        // recycled holder.
        holder.Intervalos.setText(ArrayResultados.get(position).getIntervalos());
        holder.Panal.setText(ArrayResultados.get(position).getPanal());
        holder.Bano.setText(ArrayResultados.get(position).getBano());
        holder.No.setText(ArrayResultados.get(position).getNo());
        holder.Total.setText(ArrayResultados.get(position).getTotal());
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared list, so a null list throws here.
        return ArrayResultados.size();
    }

    public class ResultadosViewHolder extends RecyclerView.ViewHolder
    {

        TextView Intervalos;
        TextView Panal;
        TextView Bano;
        TextView No;
        TextView Total;

        public ResultadosViewHolder(@NonNull View itemView) {
            super(itemView);

            // The lookups run once per holder, so binding never searches the view tree.
            Intervalos = itemView.findViewById(R.id.tvIntervalos2);
            Panal = itemView.findViewById(R.id.tvPanal2);
            Bano = itemView.findViewById(R.id.tvBano2);
            No = itemView.findViewById(R.id.tvNo2);
            Total = itemView.findViewById(R.id.tvTotal2);
        }
    }

}
