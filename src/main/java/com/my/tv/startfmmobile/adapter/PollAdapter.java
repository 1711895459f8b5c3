/*
 * Each poll card shows its question, a nested two-column grid of options driven by
 * PollOptionsAdapter, and a submit button. Picking an option records it in selectedOptions, keyed
 * by the poll, and reports it at once through onPollAction. Submit reports that same recorded pick
 * again through the same method, so a listener receives one call per pick and one per submit tap.
 */
package com.my.tv.startfmmobile.adapter;

import ae.admedia.qurankareem.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.my.tv.startfmmobile.config.DebugLog;
import com.my.tv.startfmmobile.model.Outline;
import com.my.tv.startfmmobile.net.AppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PollAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private OnPollActionListener listener;
	private List<Outline.OutlineSection> polls;
	private Context context;
	/**
	 * The option last picked in each poll; a poll has none until an option in it is picked.
	 */
	private final Map<Outline.OutlineSection, Outline.OutlineLabel> selectedOptions = new HashMap<>();
	private LayoutInflater inflater;

	public interface OnPollActionListener {

		void onPollAction(PollViewHolder viewHolder, int position, Outline.OutlineSection poll, Outline.OutlineLabel selectedOption);
	}

	public PollAdapter(Context context, List<Outline.OutlineSection> polls, OnPollActionListener listener) {
		this.context = context;
		this.polls = polls;
		this.listener = listener;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemCount() {
		return polls.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		final View view = inflater.inflate(R.layout.cardview_poll, parent, false);
		return new PollViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
		if (viewHolder instanceof PollViewHolder) {
			final PollViewHolder pollHolder = (PollViewHolder) viewHolder;
			final Outline.OutlineSection poll = polls.get(position);
			pollHolder.questionText.setText(poll.getQuestion());

			DebugLog.log("optionsList123_getOptionsList", String.valueOf(poll.getLabels() != null ? poll.getLabels().size() : 0));
			// A poll with null labels gets no new options adapter on its nested list.
			if (poll.getLabels() != null) {
				// A fresh options adapter is built on every bind, so the nested radio highlight
				// starts cleared after a rebind while the map still holds the pick.
				PollOptionsAdapter optionsAdapter = new PollOptionsAdapter(context, poll.getLabels(), new PollOptionsAdapter.OnOptionClickListener() {
					@Override
					public void onOptionSelected(PollOptionsAdapter.OptionViewHolder viewHolder, int optionPosition, Outline.OutlineLabel option) {
						// A later pick in the same poll replaces the earlier one.
						selectedOptions.put(poll, option);
						if (listener != null)
							listener.onPollAction(pollHolder, position, poll, option);
					}
				});
				// Options are laid out two per row.
				pollHolder.optionsRecycler.setLayoutManager(new GridLayoutManager(context, 2));
				pollHolder.optionsRecycler.setAdapter(optionsAdapter);
			}

			pollHolder.submitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Submit sends the poll with the option last picked in it, and nothing before a pick.
					if (listener != null && selectedOptions.get(poll) != null) listener.onPollAction(pollHolder, position, poll, selectedOptions.get(poll));
				}
			});
		}
	}

	public class PollViewHolder extends RecyclerView.ViewHolder {

		public final TextView questionText;
		private final RecyclerView optionsRecycler;
		public final TextView submitButton;

		public PollViewHolder(View v) {
			super(v);
			questionText = v.findViewById(R.id.text_questions);
			optionsRecycler = v.findViewById(R.id.recycler_options);
			submitButton = v.findViewById(R.id.btn_submit_poll);

			final ProgressBar pb = v.findViewById(R.id.progressBar);
			AppUtils.setAntiAlias(questionText);
			AppUtils.setAntiAlias(submitButton);
		}
	}
}
