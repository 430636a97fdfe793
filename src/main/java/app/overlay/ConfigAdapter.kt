package app.overlay

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.ss.autotap.autoclicker.vclicker.R
import com.ss.autotap.autoclicker.vclicker.model.Configuration

/**
 * Rows of the manage screen: the configuration's name and its edit, copy, play and delete
 * buttons. The adapter shows the caller's live list, so notifyDataSetChanged shows its changes.
 */
class ConfigAdapter(
    context: Context,
    private val layoutRes: Int,
    configurations: ArrayList<Configuration>,
    private val listener: ConfigActionListener
) : ArrayAdapter<Configuration>(context, layoutRes, configurations) {

    interface ConfigActionListener {
        fun onDelete(position: Int)
        fun onPlay(position: Int)
        fun onCopy(position: Int)
        fun onEdit(position: Int)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(layoutRes, parent, false)
        view.findViewById<TextView>(R.id.configuration_name).text = getItem(position)!!.name
        view.findViewById<View>(R.id.edit_button).setOnClickListener { listener.onEdit(position) }
        view.findViewById<View>(R.id.copy_button).setOnClickListener { listener.onCopy(position) }
        view.findViewById<View>(R.id.play_button).setOnClickListener { listener.onPlay(position) }
        view.findViewById<View>(R.id.delete_button).setOnClickListener { listener.onDelete(position) }
        return view
    }
}
