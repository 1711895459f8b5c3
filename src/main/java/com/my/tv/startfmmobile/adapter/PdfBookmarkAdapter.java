/*
 * Shows bookmarks as rows with a name and a one-based page label, and forwards row taps and
 * cancel-button taps to OnBookmarkActionListener together with the position and the bookmark.
 * Every position uses view type 2 and the same layout.
 */
package com.my.tv.startfmmobile.adapter;

import ae.admedia.qurankareem.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.my.tv.startfmmobile.model.BookmarkModel;
import com.my.tv.startfmmobile.net.AppUtils;

import java.util.List;

public class PdfBookmarkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private OnBookmarkActionListener listener;
	private Context context;
	/**
	 * Held by reference; the adapter never changes it, so removing a bookmark is left to the
	 * listener.
	 */
	private List<BookmarkModel> bookmarks;
	private LayoutInflater inflater;

	public interface OnBookmarkActionListener {

		void onBookmarkClick(BookmarkViewHolder viewHolder, int position, BookmarkModel bookmark);

		void onBookmarkRemove(BookmarkViewHolder viewHolder, int position, BookmarkModel bookmark);
	}

	public PdfBookmarkAdapter(Context context, List<BookmarkModel> bookmarks, OnBookmarkActionListener listener) {
		this.context = context;
		this.bookmarks = bookmarks;
		this.listener = listener;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemCount() {
		return bookmarks.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(final int position) {
		return 2;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		final View view = inflater.inflate(R.layout.cardview_pdf_bookmark_list, parent, false);
		return new BookmarkViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
		if (viewHolder instanceof BookmarkViewHolder) {
			final BookmarkViewHolder bookmarkHolder = (BookmarkViewHolder) viewHolder;
			// The position and bookmark captured here are what both click handlers report.
			final BookmarkModel bookmark = bookmarks.get(position);

			String title = bookmark.getName();
			String page = String.valueOf(bookmark.getCurrentlySelectedPage());

			bookmarkHolder.titleText.setText(title);
			// The stored page is zero-based and shown plus one, so page 0 shows the page label
			// followed by 1. The value goes through String.valueOf and back through parseInt
			// before the addition.
			bookmarkHolder.pageNoText.setText(context.getString(R.string.str_page_no) + " " + (Integer.parseInt(page) + 1));

			bookmarkHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (listener != null) listener.onBookmarkClick(bookmarkHolder, position, bookmark);
				}
			});
			// Removal is only reported; the row stays until the listener changes the list and
			// notifies the adapter.
			bookmarkHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (listener != null) listener.onBookmarkRemove(bookmarkHolder, position, bookmark);
				}
			});
		}
	}

	public class BookmarkViewHolder extends RecyclerView.ViewHolder {

		public final TextView titleText;
		private final TextView pageNoText;
		private final ImageView cancelButton;

		public BookmarkViewHolder(View v) {
			super(v);
			titleText = v.findViewById(R.id.pdf_name);
			pageNoText = v.findViewById(R.id.pdf_page_no);
			cancelButton = v.findViewById(R.id.img_cancel);
			AppUtils.setAntiAlias(titleText);
			AppUtils.setAntiAlias(pageNoText);
		}
	}
}
