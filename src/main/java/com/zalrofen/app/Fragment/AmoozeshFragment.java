/*
 * Builds a home screen with an auto-scrolling image slider and two horizontal course lists, each
 * filled by its own asynchronous request. onCreateView starts the shimmer placeholders and sends a
 * Volley GET for the slider entries through a queue shared by all instances. It then asks two
 * helper classes for the lists; each result callback attaches an adapter and hides its
 * placeholder. One progress wheel is shown at the start, hidden by the slider callbacks and also
 * handed to both helpers. Taps open a web page or one of two list activities.
 */
package com.zalrofen.app.Fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.zalrofen.app.Activity.ZalroFenActivity;
import com.zalrofen.app.Activity.mahsoolatActivity;
import com.zalrofen.app.Adapter.AmoozeshAdapter;
import com.zalrofen.app.Adapter.SliderAdapterExample;
import com.zalrofen.app.Api_server.Api_Bizhani;
import com.zalrofen.app.Api_server.Api_Free;
import com.zalrofen.app.Api_server.Api_Porforoosh;
import com.zalrofen.app.DataModel.Amoozesh;
import com.zalrofen.app.DataModel.Slider;
import com.zalrofen.app.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AmoozeshFragment extends Fragment {
    /**
     * Static, so it outlives any single fragment or view; it is created lazily the first time
     * onCreateView runs.
     */
    private static RequestQueue requestQueue;   // one queue for every request of this class
    private ShimmerFrameLayout mShimmerViewContainer0, mShimmerViewContainer01;

    RelativeLayout full_lyt_amoozesh;
    RecyclerView recyclerView, recfree, recpor;
    Api_Bizhani api_amoozesh0;
    Api_Free api_amoozesh01;
    View lyt_no_connect;
    ProgressWheel progressWheel;
    AmoozeshAdapter amoozeshAdapter, amoozeshAdapter0, amoozeshAdapter01;
    CardView haftegi;
    SliderView sliderView;
    /**
     * Slider entries parsed from the latest response, passed to the slider adapter as this same
     * list object.
     */
    ArrayList<Slider> url_maps = new ArrayList<>();
    TextView more, morefree;
    LinearLayout site_ly;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_amoozesh, container, false);
        // Both placeholders keep shimmering until their list callback stops them; nothing else in
        // this class stops them.
        mShimmerViewContainer01 = view.findViewById(R.id.shimmer_view_container010);
        mShimmerViewContainer01.startShimmer();
        mShimmerViewContainer0 = view.findViewById(R.id.shimmer_view_container0);
        mShimmerViewContainer0.startShimmer();

        full_lyt_amoozesh = view.findViewById(R.id.full_lyt_amoozesh);
        progressWheel = view.findViewById(R.id.progressloading);
        sliderView = view.findViewById(R.id.slider);
        site_ly = view.findViewById(R.id.site_ly);
        site_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the link to whichever app handles ACTION_VIEW for it.
                Intent viewinstaIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://content.example"));
                startActivity(viewinstaIntent);
            }
        });
        progressWheel.setVisibility(View.VISIBLE);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, "http://content.example/app/slider.php", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray array = null;
                try {
                    // A missing "slider" array, or an entry without "name" or "img", throws
                    // JSONException. The catch then only hides the wheel and leaves the slider's
                    // current adapter in place.
                    array = response.getJSONArray("slider");
                    url_maps.clear();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        Slider product = new Slider();
                        product.setName(object.getString("name"));
                        // The regex "\\\\" matches one backslash, so every backslash is removed
                        // from the image address; for example "a\/b.jpg" becomes "a/b.jpg".
                        product.setImg(object.getString("img").replaceAll("\\\\", ""));
                        url_maps.add(product);
                        // Runs once per entry, so with an empty array it never runs and the wheel
                        // keeps its current visibility.
                        progressWheel.setVisibility(View.GONE);
                    }
                    // url_maps is a field, emptied above, so a view built again on the same
                    // fragment instance shows only this response's entries.
                    SliderAdapterExample adapter = new SliderAdapterExample(getActivity(), url_maps);

                    sliderView.setSliderAdapter(adapter);

                } catch (JSONException e) {
                    progressWheel.setVisibility(View.GONE);

                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressWheel.setVisibility(View.GONE);

            }
        });
        // First timeout 5000 ms, 2 retries, backoff 4. After each timeout Volley adds timeout × 4,
        // so the three attempts allow about 5 s, 25 s and 125 s before the error listener runs.
        request.setRetryPolicy(new DefaultRetryPolicy(5000,
                2,
                4.0F));
        // Responses are not stored in Volley's cache, so every view creation fetches the slider
        // again.
        request.setShouldCache(false);
        // One queue serves every view this fragment builds, separate from any other queue in the app.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(requireContext());
        }
        requestQueue.add(request);

        sliderView.setIndicatorSelectedColor(Color.WHITE);
        sliderView.setIndicatorUnselectedColor(Color.GRAY);
        // Auto-cycle is started here and enabled again below; slides advance every 3 seconds.
        sliderView.startAutoCycle();
        sliderView.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);

        sliderView.setAutoCycle(true);
        sliderView.setAutoCycleDirection(2);
        sliderView.setScrollTimeInSec(3);

        more = view.findViewById(R.id.more);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), mahsoolatActivity.class));
            }
        });

        recpor = view.findViewById(R.id.recpor);
        api_amoozesh0 = new Api_Bizhani(getActivity(), progressWheel);
        api_amoozesh0.GetListBizhani(new Api_Bizhani.GetBizhaniPost() {
            @Override
            public void ListBizhani(final ArrayList<Amoozesh> stringUserArrayList) {

                // Reverse layout is true, so the first item is placed at the far end of the row
                // instead of the start.
                recpor.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, true));
                amoozeshAdapter0 = new AmoozeshAdapter(stringUserArrayList, getActivity());
                recpor.setAdapter(amoozeshAdapter0);

                mShimmerViewContainer0.stopShimmer();
                mShimmerViewContainer0.setVisibility(View.INVISIBLE);

            }
        });

        recfree = view.findViewById(R.id.recfree);
        api_amoozesh01 = new Api_Free(getActivity(), progressWheel);
        // GetListFree takes the GetPorforooshPost callback type, so this list arrives through
        // ListPorforoosh.
        api_amoozesh01.GetListFree(new Api_Porforoosh.GetPorforooshPost() {
            @Override
            public void ListPorforoosh(final ArrayList<Amoozesh> stringUserArrayList) {

                recfree.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, true));
                amoozeshAdapter01 = new AmoozeshAdapter(stringUserArrayList, getActivity());
                recfree.setAdapter(amoozeshAdapter01);

                mShimmerViewContainer01.stopShimmer();
                // INVISIBLE rather than GONE keeps the placeholder's space in the layout.
                mShimmerViewContainer01.setVisibility(View.INVISIBLE);

            }
        });
        morefree = view.findViewById(R.id.morefree);
        morefree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), ZalroFenActivity.class));
            }
        });
        statusBar();

        return view;

    }
    /**
     * Gives dark status icons on a white bar from API 23 up. requireActivity() throws if the
     * fragment is detached, instead of returning null.
     */
    private void statusBar(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = requireActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.WHITE);
        }
    }

}
