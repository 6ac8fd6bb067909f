/*
 * Renders the rows of the typeface and header-style choice dialogs. Each row shows its label drawn
 * in the typeface at the same position of a parallel list, so items and typefaces must match in
 * length and order. A row's radio button is checked when its label ends with currentStyle. The
 * Custom row gets a layout with a help icon that opens the custom typeface help. Text color
 * follows the light or dark theme, and labels may be forced to all caps.
 */
package com.ixvivio.bpcommon.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixvivio.bpcommon.adapter.StringListAdapter;
import com.ixvivio.bpcommon.util.view.ThemeHelper;
import com.ms.pluto.player.R;

import java.util.List;

final class TypefaceAdapter extends StringListAdapter {
   private List itemTypefaces;
   private boolean lightTheme;
   private String currentStyle;
   private String customLabel;
   private final boolean showAllCaps;
   /**
    * Read by HelpClickListener to open the help dialog.
    */
   Context context;

   public TypefaceAdapter(Context context, List items, List typefaces) {
      // Uses the saved main_typeface name as the current style, so the row whose item equals it is
      // checked; all caps stays off.
      this(context, items, typefaces, Typefaces.getTypefaceName(context), false);
   }

   public TypefaceAdapter(Context context, List items, List typefaces, String currentStyle, boolean showAllCaps) {
      super(context, items);
      this.itemTypefaces = typefaces;
      this.lightTheme = ThemeHelper.isLightTheme(context);
      this.currentStyle = currentStyle;
      this.customLabel = context.getString(R.string.custom_typeface);
      this.showAllCaps = showAllCaps;
      this.context = context;
   }

   @Override
   @SuppressLint({"ViewHolder"})
   public final View getView(int position, View convertView, ViewGroup parent) {
      String item = (String)this.items.get(position);
      // The Custom row is recognized by its item text. It is shown under the localized customLabel
      // and uses its own layout with a help button.
      if("Custom".equals(item)) {
         // A new row is inflated on every call and convertView is never reused, which the
         // ViewHolder lint suppression covers.
         convertView = this.inflater.inflate(R.layout.listitem_dialogrow_radiohelp, (ViewGroup)null);
         TextView label = (TextView)convertView.findViewById(R.id.tv_equalizer_freq1);
         label.setText(this.customLabel);
         label.setTypeface((Typeface)this.itemTypefaces.get(position));
         ImageView helpButton = (ImageView)convertView.findViewById(R.id.btn_help);
         if(this.lightTheme) {
            helpButton.setImageResource(com.dd.sdk.R.attr.titleTextAppearance);
            label.setTextColor(-16382458);
         } else {
            helpButton.setImageResource(com.dd.sdk.R.attr.titleMargins);
            label.setTextColor(-1);
         }

         helpButton.setOnClickListener(new HelpClickListener(this));
         if(this.showAllCaps) {
            label.setAllCaps(true);
         }

         // Tests the raw item Custom, not the displayed label, so this row is checked when the
         // saved name is Custom.
         if(((String)this.items.get(position)).endsWith(this.currentStyle)) {
            ((RadioButton)convertView.findViewById(R.id.radioButton_dialogrow)).setChecked(true);
         }
      } else {
         convertView = this.inflater.inflate(R.layout.listitem_dialogrow_radio, (ViewGroup)null);
         TextView label = (TextView)convertView.findViewById(R.id.tv_equalizer_freq1);
         label.setText(item);
         label.setTypeface((Typeface)this.itemTypefaces.get(position));
         if(this.lightTheme) {
            label.setTextColor(-16382458);
         } else {
            label.setTextColor(-1);
         }

         if(this.showAllCaps) {
            label.setAllCaps(true);
         }

         if(item.endsWith(this.currentStyle)) {
            ((RadioButton)convertView.findViewById(R.id.radioButton_dialogrow)).setChecked(true);
         }
      }

      return convertView;
   }
}
