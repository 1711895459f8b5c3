/*
 * Lists a fixed set of radio frequencies with no network call. onCreateView binds the views and
 * runs init, which switches the top bar to its secondary action and marks the live tab. init then
 * has loadFrequencies build an eight-entry map of label to frequency text, which showFrequencies
 * hands to a FrequencyAdapter. The frequency click and the select-location tap both have empty
 * handlers, so the list is display-only.
 */
package com.my.tv.startfmmobile.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ae.admedia.qurankareem.R;

import com.google.common.collect.Maps;
import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.adapter.FrequencyAdapter;
import com.my.tv.startfmmobile.views.PageBottomView;
import com.my.tv.startfmmobile.views.PageTopView;

import java.util.HashMap;

public class FrequencyFragment extends Fragment {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private PageTopView pageTopView;
    private MainActivity activity;
    private PageBottomView pageBottomView;
    /**
     * Maps a label to its frequency text and is rebuilt by each loadFrequencies call.
     */
    private HashMap<String, String> frequencies;
    private LinearLayout contentLayout;
    private TextView selectLocationView;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FrequencyFragment.
     */
    public static FrequencyFragment newInstance(String param1, String param2) {
        // The arguments are stored, but onCreate reads them and keeps neither.
        FrequencyFragment fragment = new FrequencyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Hides the progress bar and, only for a non-empty map, shows the content with a new adapter.
     * A null or empty map leaves the content's visibility unchanged and shows no message.
     */
    private void showFrequencies(HashMap<String, String> frequencyHashMap) {
        progressBar.setVisibility(View.GONE);
        if (frequencyHashMap != null && frequencyHashMap.size() > 0) {
            contentLayout.setVisibility(View.VISIBLE);
            FrequencyAdapter frequencyAdapter = new FrequencyAdapter(activity, frequencyHashMap,
                    new FrequencyAdapter.FrequencyClickListener() {
                        @Override
                        public void onFrequencyClick(FrequencyAdapter.FrequencyViewHolder holder, int position, String key) {

                        }
                    });
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.setAdapter(frequencyAdapter);
        }
    }

    private void bindViews(View view) {
        progressBar = view.findViewById(R.id.progressBar);
        recyclerView = view.findViewById(R.id.recycler_main);
        pageTopView = view.findViewById(R.id.page_top_view);
        pageBottomView = view.findViewById(R.id.page_bottom_view);
        contentLayout = view.findViewById(R.id.ll_parent);
        selectLocationView = view.findViewById(R.id.tv_select_location);
        // Makes the label clickable, but its handler is empty.
        selectLocationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private void init() {
        // Hides the main action and shows the secondary one in the top bar; the live tab is then
        // marked as selected.
        pageTopView.mainActionView.setVisibility(View.GONE);
        pageTopView.secondaryActionView.setVisibility(View.VISIBLE);
        pageBottomView.setSelected(pageBottomView.liveButton);
        loadFrequencies();
    }

    private void loadFrequencies() {
        // The HashMap keeps no insertion order, so the order of the puts below does not fix any
        // order of the entries in the map.
        frequencies = Maps.newHashMap();
        frequencies.put("\u0623\u0628\u0648\u0638\u0628\u064a", "98.1 MHZ");
        frequencies.put("\u062f\u0628\u064a", "88.2 MHZ");
        frequencies.put("\u0627\u0644\u0639\u064a\u0646", "88.6 MHZ");
        frequencies.put("\u0631\u0623\u0633 \u0627\u0644\u062e\u064a\u0645\u0629", "105.2 MHZ");
        frequencies.put("\u0627\u0644\u0641\u062c\u064a\u0631\u0629", "95.6 MHZ");
        frequencies.put("\u062c\u0628\u0644 \u0627\u0644\u0638\u0646\u0629", "87.7 MHZ");
        frequencies.put("\u0644\u064a\u0648\u0627", "89.3 MHZ");
        frequencies.put("\u062d\u0628\u0634\u0627\u0646", "88.8 MHZ");
        // The map always holds eight entries here, so showFrequencies always takes its display
        // branch.
        showFrequencies(frequencies);
    }

    @Override
    public void onPause() {
        // Releases the bottom bar on pause; onResume refreshes it again.
        pageBottomView.release();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        pageBottomView.refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_frequency, container, false);


        // Views must be bound before init, because init uses the top and bottom bars and the list.
        bindViews(view);
        init();

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be MainActivity; any other host throws ClassCastException
        // here.
        activity = (MainActivity) getActivity();
        if (getArguments() != null) {
            // Both arguments are read and discarded.
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }
    }
}
