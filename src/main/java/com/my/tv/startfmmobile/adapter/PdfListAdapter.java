/*
 * Lists items by name and reports taps through OnPdfClickListener. Only BookmarkItem entries set
 * the row's text and click handler. Any other model leaves the row's text and click handler as
 * they were from earlier binds.
 */
package com.my.tv.startfmmobile.adapter;

import ae.admedia.qurankareem.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.my.tv.startfmmobile.model.BaseModel;
import com.my.tv.startfmmobile.model.BookmarkItem;
import com.my.tv.startfmmobile.net.AppUtils;

import java.util.List;

public class PdfListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private OnPdfClickListener listener;
	private List<BaseModel> pdfs;
	private LayoutInflater inflater;

	public interface OnPdfClickListener {

		void onPdfClick(PdfViewHolder viewHolder, int position, BaseModel bookmarkItem);
	}

	/**
	 * The context is used only to build the inflater and is not stored.
	 */
	public PdfListAdapter(Context context, List<BaseModel> pdfList, OnPdfClickListener listener) {
		pdfs = pdfList;
		this.listener = listener;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemCount() {
		return pdfs.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(final int position) {
		// The type is 2 for every position.
		final BaseModel item = pdfs.get(position);
		return 2;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		final View view = inflater.inflate(R.layout.cardview_pdf_list, parent, false);
		return new PdfViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
		if (viewHolder instanceof PdfViewHolder) {
			final PdfViewHolder pdfHolder = (PdfViewHolder) viewHolder;
			final BaseModel data = pdfs.get(position);
			// Non-bookmark models bind nothing.
			if(data instanceof BookmarkItem) {
				BookmarkItem item = (BookmarkItem) data;
				String title = item.getName();
				pdfHolder.nameText.setText(title);

				pdfHolder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Passes the entry as the uncast BaseModel, so the receiver has to cast it
						// again.
						if (listener != null) listener.onPdfClick(pdfHolder, position, data);
					}
				});
			}
		}
	}

	public class PdfViewHolder extends RecyclerView.ViewHolder {

		public final TextView nameText;

		public PdfViewHolder(View v) {
			super(v);
			nameText = v.findViewById(R.id.pdf_name);
			AppUtils.setAntiAlias(nameText);
		}
	}
}
