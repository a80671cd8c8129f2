package app.news.core.presentation.weather

import android.content.Context
import android.widget.ArrayAdapter

import androidx.annotation.IdRes
import androidx.annotation.LayoutRes

/**
 * The region spinner's rows: each name in the given row layout's text view, the header row included.
 */
class RegionAdapter(context: Context, @LayoutRes resource: Int, @IdRes textViewResourceId: Int, regions: Array<String>) :
        ArrayAdapter<String>(context, resource, textViewResourceId, regions)
