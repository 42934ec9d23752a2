/*
 * A row with a channel name label and an editable nickname field. The nickname hint is cleared
 * while the field has focus and set back to the TK_Nickname text when focus leaves.
 */
package pribetra.inview.devicemanager;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyletra.GANZ.R;

public class NVRChannelNickRow extends LinearLayout
{
	private Context m_Context;
	private EditText nick = null;
	private TextView channelName = null;

	public NVRChannelNickRow(Context context)
	{
		super(context);
		m_Context = context;
		this.setGravity(Gravity.CENTER_VERTICAL);
		LayoutInflater inflater = 
				(LayoutInflater)getContext().
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = 
				inflater.inflate(
						R.layout.devicemodify_nvr_channel_item, null);
		nick = (EditText)layout.
				findViewById(R.id.devicemodify_nvr_channel_item_EditText);
		channelName = (TextView)layout.
				findViewById(R.id.devicemodify_nvr_channel_item_TextView);
		addView(layout);
		nick.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// Clearing the hint on focus keeps it from showing while the user types into an
				// empty field.
				if(hasFocus)
					nick.setHint("");
				else
					nick.setHint(m_Context.getText(R.string.TK_Nickname));
			}
		});
	}
	
	public void	setChannelName(String p_strChannelName)
	{
		channelName.setText(p_strChannelName);
	}
	
	public void setNick(String p_nick)
	{
		nick.setText(p_nick);
	}
	
	public String getNick()
	{
		return nick.getText().toString();
	}
	
	/**
	 * Disabling only stops editing; getNick still returns the current text.
	 */
	public void allowEdit(boolean p_Flag)
	{
		if(true==p_Flag)
		{
			nick.setEnabled(true);
		}
		else
		{
			nick.setEnabled(false);
		}
	}
}
