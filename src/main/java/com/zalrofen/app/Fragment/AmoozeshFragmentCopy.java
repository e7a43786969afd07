/*
 * Builds the same slider-and-two-lists screen, but first checks connectivity once and swaps the
 * content for a no-connection layout when offline. The slider request and the two list requests
 * are sent whether or not that check passed. Each list callback fills its RecyclerView from the
 * start edge and hides its shimmer placeholder. The slider request keeps Volley's default caching.
 * The queue is a static created on first use and shared by every instance.
 */
package com.zalrofen.app.Fragment;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.zalrofen.app.Adapter.AmoozeshAdapter;
import com.zalrofen.app.Adapter.SliderAdapterExample;
import com.zalrofen.app.Api_server.Api_Emami;
import com.zalrofen.app.Api_server.Api_Free;
import com.zalrofen.app.Api_server.Api_Porforoosh;
import com.zalrofen.app.DataModel.Amoozesh;
import com.zalrofen.app.DataModel.Slider;
import com.zalrofen.app.R;
import com.zalrofen.app.Utils.NetworkCheck;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AmoozeshFragmentCopy extends Fragment {
    private static RequestQueue requestQueue;   // one queue for every request of this class
    private ShimmerFrameLayout mShimmerViewContainer0, mShimmerViewContainer01;

    RelativeLayout full_lyt_amoozesh;
    RecyclerView recyclerView, recfree, recpor;
    Api_Emami api_amoozesh;
    Api_Free api_amoozesh01;
    Api_Porforoosh api_amoozesh0;
    View lyt_no_connect;
    ProgressWheel progressWheel;
    AmoozeshAdapter amoozeshAdapter, amoozeshAdapter0, amoozeshAdapter01;
    CardView haftegi;
    SliderView sliderView;
    /**
     * Reused across view creations, which is why the response handler clears it before filling it.
     */
    ArrayList<Slider> url_maps = new ArrayList<>();
    TextView moreemami, morepooya;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_amoozesh, container, false);
        mShimmerViewContainer01 = view.findViewById(R.id.shimmer_view_container010);
        mShimmerViewContainer01.startShimmer();
        mShimmerViewContainer0 = view.findViewById(R.id.shimmer_view_container0);
        mShimmerViewContainer0.startShimmer();
        lyt_no_connect = view.findViewById(R.id.lyt_no_connect);
        full_lyt_amoozesh = view.findViewById(R.id.full_lyt_amoozesh);
        // Both layouts must be assigned before this call, because showNoItemView sets their
        // visibility. NetworkCheck runs only here, so a later change in connectivity does not
        // switch the layout.
        showNoItemView(!NetworkCheck.isConnect(getActivity()));
        progressWheel = view.findViewById(R.id.progressloading);
        sliderView = view.findViewById(R.id.slider);
        progressWheel.setVisibility(View.VISIBLE);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, "http://content.example/app/slider.php", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray array = null;
                try {
                    // A missing "slider" array, or an entry without "name" or "img", throws
                    // JSONException. The catch then only hides the wheel and leaves the current
                    // slider adapter in place.
                    array = response.getJSONArray("slider");
                    url_maps.clear();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        Slider product = new Slider();
                        product.setName(object.getString("name"));
                        // Removes every backslash from the image address, since the regex "\\\\"
                        // matches one backslash; "a\/b.jpg" becomes "a/b.jpg".
                        product.setImg(object.getString("img").replaceAll("\\\\", ""));
                        url_maps.add(product);
                        // Runs once per entry, so an empty array leaves the wheel as it was.
                        progressWheel.setVisibility(View.GONE);
                    }
                    // url_maps is a field, emptied above, so repeated view creation on the same
                    // instance shows only this response's entries.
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
        // First timeout 5000 ms, 2 retries, backoff 4. Each timeout grows by timeout × 4, so the
        // three attempts allow about 5 s, 25 s and 125 s before the error listener runs.
        request.setRetryPolicy(new DefaultRetryPolicy(5000,
                2,
                4.0F));
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(requireContext());
        }
        // setShouldCache is not called here, so this GET keeps Volley's default caching and may be
        // answered from its cache.
        requestQueue.add(request);

        sliderView.setIndicatorSelectedColor(Color.WHITE);
        sliderView.setIndicatorUnselectedColor(Color.GRAY);
        // Auto-cycle is started here and enabled again below; slides advance every 3 seconds.
        sliderView.startAutoCycle();
        sliderView.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);

        sliderView.setAutoCycle(true);
        sliderView.setAutoCycleDirection(2);
        sliderView.setScrollTimeInSec(3);

        recfree = view.findViewById(R.id.recfree);
        api_amoozesh01 = new Api_Free(getActivity(), progressWheel);
        // Api_Free reports through the GetPorforooshPost callback type, the same interface
        // Api_Porforoosh uses below.
        api_amoozesh01.GetListFree(new Api_Porforoosh.GetPorforooshPost() {
            @Override
            public void ListPorforoosh(final ArrayList<Amoozesh> stringUserArrayList) {

                // Reverse layout is false, so items run from the start edge; AmoozeshFragment sets
                // it to true.
                recfree.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
                amoozeshAdapter01 = new AmoozeshAdapter(stringUserArrayList, getActivity());
                recfree.setAdapter(amoozeshAdapter01);

                mShimmerViewContainer01.stopShimmer();
                // INVISIBLE rather than GONE keeps the placeholder's space in the layout.
                mShimmerViewContainer01.setVisibility(View.INVISIBLE);

            }
        });
        recpor = view.findViewById(R.id.recpor);
        api_amoozesh0 = new Api_Porforoosh(getActivity(), progressWheel);
        api_amoozesh0.GetListPorforoosh(new Api_Porforoosh.GetPorforooshPost() {
            @Override
            public void ListPorforoosh(final ArrayList<Amoozesh> stringUserArrayList) {

                recpor.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
                amoozeshAdapter0 = new AmoozeshAdapter(stringUserArrayList, getActivity());
                recpor.setAdapter(amoozeshAdapter0);

                mShimmerViewContainer0.stopShimmer();
                mShimmerViewContainer0.setVisibility(View.INVISIBLE);

            }
        });
        statusBar();

        return view;

    }

    /**
     * When show is true, the main content is hidden and the no-connection layout appears; when
     * false, the reverse. Exactly one of the two is visible either way.
     */
    private void showNoItemView(boolean show) {

        if (show) {
            full_lyt_amoozesh.setVisibility(View.GONE);
            lyt_no_connect.setVisibility(View.VISIBLE);
        } else {
            full_lyt_amoozesh.setVisibility(View.VISIBLE);
            lyt_no_connect.setVisibility(View.GONE);
        }
    }

    /**
     * Gives dark status icons on a white bar from API 23 up. requireActivity() throws when the
     * fragment is detached.
     */
    private void statusBar() {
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
