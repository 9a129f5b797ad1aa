/*
 * Binds a list of Destination objects to RecyclerView rows, one row per destination in list order.
 * Each row shows the address, a dot marking whether it is the final stop, and a colored drop
 * status. Child views are looked up from the holder's root view on every bind.
 */
package com.milador.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.milador.R
import com.milador.bean.Destination
import com.milador.custom.MyTextView

class MultipleDestinationAdapter(
    private val context: Context,
    private val multipleDestination: List<Destination>
    ) : RecyclerView.Adapter<MultipleDestinationAdapter.ViewHolder>() {

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    /**
     * The row is inflated against parent to get its layout params but is not attached, because
     * RecyclerView attaches rows itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater
                .from(context)
                .inflate(R.layout.row_multiple_destination, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder
            .view
            .run {
                findViewById<MyTextView>(R.id.tvAddress)
                    .run {
                        //set address
                        text = multipleDestination[position].address
                    }
                // The last position gets the red dot and every other position gets yellow. With
                // three destinations, rows 0 and 1 are yellow and row 2 is red, and a single
                // destination is red.
                findViewById<AppCompatImageView>(R.id.ivAddress)
                    .run {
                        //set image, red for the last destination
                        setImageDrawable(
                            ContextCompat.getDrawable(context,
                            if(position == multipleDestination.size-1) R.drawable.dot_red  else R.drawable.dot_yellow)
                        )
                    }
                // Status "2" shows dropped in green, while null or any other value shows yet to
                // drop in red.
                findViewById<MyTextView>(R.id.tvStatus)
                    .run {
                        //check status
                        if (multipleDestination[position].multipleDestinationStatus != null && multipleDestination[position].multipleDestinationStatus == "2") {
                            text = context.getString(R.string.lbl_dropped)
                            setTextColor(ContextCompat.getColor(context, R.color.green))
                        } else {
                            text = context.getString(R.string.lbl_yet_to_drop)
                            setTextColor(ContextCompat.getColor(context, R.color.red))
                        }
                    }
            }
    }

    override fun getItemCount() = multipleDestination.size
}
