/*
 * Lists a poll's options with their text and percentage. Each option shows either a radio button
 * or its percentage, depending on AppUtils.isPollSubmitted for the option's poll id. Tapping an
 * option marks its radio as selected, clears the previously tapped one, and reports the option
 * through OnOptionClickListener.
 */
package com.my.tv.startfmmobile.adapter;

import ae.admedia.qurankareem.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.my.tv.startfmmobile.model.Outline;
import com.my.tv.startfmmobile.net.AppUtils;

import java.util.List;

public class PollOptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private OnOptionClickListener listener;
	private List<Outline.OutlineLabel> options;
	private LayoutInflater inflater;

	public interface OnOptionClickListener {

		void onOptionSelected(OptionViewHolder viewHolder, int position, Outline.OutlineLabel option);
	}

	/**
	 * The context is used only for the inflater.
	 */
	public PollOptionsAdapter(Context context, List<Outline.OutlineLabel> optionsList, OnOptionClickListener listener) {
		options = optionsList;
		this.listener = listener;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemCount() {
		return options.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The holder tapped last across all of this adapter's options. Clearing it before marking the
	 * new one keeps a single radio selected through taps.
	 */
	private OptionViewHolder selectedHolder;

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		final View view = inflater.inflate(R.layout.cardview_options, parent, false);
		return new OptionViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
		if (viewHolder instanceof OptionViewHolder) {
			final OptionViewHolder optionHolder = (OptionViewHolder) viewHolder;
			final Outline.OutlineLabel option = options.get(position);

			optionHolder.optionText.setText(option.getText());
			// The percent value is shown followed by " %", so 40 reads "40 %".
			optionHolder.percentText.setText(option.getPercent() + " %");

			// When AppUtils.isPollSubmitted reports this option's id, the percentage replaces the radio
			// button.
			if (AppUtils.isPollSubmitted(option.getPollId())) {
				optionHolder.percentText.setVisibility(View.VISIBLE);
				optionHolder.radioButton.setVisibility(View.GONE);
			} else {
				optionHolder.percentText.setVisibility(View.GONE);
				optionHolder.radioButton.setVisibility(View.VISIBLE);
			}

			optionHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// On the first tap there is no previous holder to clear.
					if (selectedHolder != null) {
						selectedHolder.radioButton.setSelected(false);
					}
					selectedHolder = optionHolder;
					selectedHolder.radioButton.setSelected(true);
					// Reports the position captured at bind time, together with the option.
					if (listener != null) listener.onOptionSelected(optionHolder, position, option);
				}
			});
		}
	}

	public class OptionViewHolder extends RecyclerView.ViewHolder {

		public final TextView optionText;
		private final ImageView radioButton;
		private final TextView percentText;

		public OptionViewHolder(View v) {
			super(v);
			optionText = v.findViewById(R.id.text_options);
			radioButton = v.findViewById(R.id.radio_options);

			LinearLayout linearLayout = v.findViewById(R.id.ll_options);
			percentText = v.findViewById(R.id.text_poll_percent);
			AppUtils.setAntiAlias(optionText);
			AppUtils.setAntiAlias(percentText);
		}
	}
}
