/*
 * Builds one row of a language list from the language_item layout: a name label and an image whose
 * background marks the selected language. The name is also kept in mLanguage, so getLanguageName
 * returns it without reading the label.
 */
package pribetra.inview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyletra.GANZ.R;

/**
 * 语言列表自定义ListItem控件 
 *
 */
public class LanguageListItem extends RelativeLayout
{
    private TextView mLanguageName;
    private ImageView mSelected;
    /**
     * Empty until setLanguageName is called.
     */
    private String mLanguage = "";

    public LanguageListItem(Context context)
    {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater objInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only this constructor inflates the row and binds the label and image; the
        // attribute-based constructors leave them null.
        View objGvItem = objInflater.inflate(R.layout.language_item, null);
        mLanguageName = (TextView)objGvItem.findViewById(R.id.languageitem_name);
        mSelected = (ImageView)objGvItem.findViewById(R.id.languageitem_selected);
        addView(objGvItem);
    }

    public LanguageListItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public LanguageListItem(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    /**
     * 设置语言名
     * @param pLanguageName 语言名
     */
    public void setLanguageName(String pLanguageName)
    {
        this.mLanguage = pLanguageName;
        mLanguageName.setText(pLanguageName);
    }
    
    public String getLanguageName()
    {
        return mLanguage;
    }
    
    /**
     * 选中该语言
     * 
     * @param pIsSelected 是否选中
     */
    public void selectLanguage(boolean pIsSelected)
    {
        if (pIsSelected)
        {
            mSelected.setBackgroundResource(R.drawable.cv_button_ok_default2x);
        }
        else
        {
            // Resource id 0 removes the background, hiding the check mark.
            mSelected.setBackgroundResource(0);
        }
    }
}
