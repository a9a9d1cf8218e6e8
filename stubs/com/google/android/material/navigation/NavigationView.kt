// Stand-in for Material's NavigationView: lists its app:menu.
package com.google.android.material.navigation

import android.content.Context
import android.util.AttributeSet
import android.view.MenuItem
import android.widget.*

class NavigationView(context: Context, attrs: AttributeSet) : ListView(context, attrs) {
    interface OnNavigationItemSelectedListener {
        fun onNavigationItemSelected(item: MenuItem): Boolean
    }

    init {
        val menu = PopupMenu(context, this).apply { inflate(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "menu", 0)) }.menu
        adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, List(menu.size(), menu::getItem))
    }

    // The listener's return value is ignored here, unlike Material, which uses it to show the item
    // as selected.
    fun setNavigationItemSelectedListener(listener: OnNavigationItemSelectedListener) =
        setOnItemClickListener { _, _, position, _ -> listener.onNavigationItemSelected(getItemAtPosition(position) as MenuItem) }
}
