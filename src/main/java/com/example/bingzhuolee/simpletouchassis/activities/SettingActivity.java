/*
 * Settings hub reached once both permissions are granted. The toolbar has a menu and a navigation
 * icon that opens the left drawer. A floating button counts taps, and a three-column staggered
 * grid shows settings tiles. Each tile gets its title, image and target screen by cycling through
 * four entries, and SettingListenerFactor supplies the tile's click listener.
 */
package com.example.bingzhuolee.simpletouchassis.activities;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bingzhuolee.simpletouchassis.R;
import com.example.bingzhuolee.simpletouchassis.decorator.SettingPageDecorator;
import com.example.bingzhuolee.simpletouchassis.system.tools.SettingListenerFactor;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import de.hdodenhof.circleimageview.CircleImageView;

public class SettingActivity extends AppCompatActivity {
 private int[] imageResources;
    private String[] titles;
    private Class[] classList;
    Toolbar toolBar;
    /**
     * Static, so the tap count survives this activity and is shared by all of its instances while
     * the process lives.
     */
    public static int s=0;

    private RecyclerView recyclerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        init();
    }

    private void init() {
        // The toolbar is found inside the included toolbar layout, not at the top level.
        toolBar = (Toolbar) findViewById(R.id.tool_ar_form_setting).findViewById(R.id.material_toolbar);
        toolBar.inflateMenu(R.menu.tool_bar_menu);
        toolBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                Toast.makeText(getApplicationContext(), "别点了，我真的是没用的菜单项", Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        // Built only to supply the drawable used as the navigation icon.
        CircleImageView ci = new CircleImageView(getApplicationContext());
        ci.setImageResource(R.mipmap.ic_launcher_round);
        ci.setClickable(true);
        final DrawerLayout dl=(DrawerLayout) findViewById(R.id.drawer);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dl.openDrawer(Gravity.LEFT);
            }
        });

        toolBar.setNavigationIcon(ci.getDrawable());
        toolBar.setTitle("滑稽设置");
        toolBar.setTitleTextColor(Color.WHITE);
        FloatingActionsMenu menu = (FloatingActionsMenu) findViewById(R.id.floatingActionsMenu);
        final FloatingActionButton fm= (FloatingActionButton) findViewById(R.id.fb1);
        fm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Post-increment shows the current value and then adds one, so the first tap shows
                // "+0s".
                Snackbar.make(fm,"+"+(s++)+"s",Snackbar.LENGTH_SHORT).show();
            }
        });

        // titles, classList and imageResources are parallel. Index i in each describes one entry,
        // so all three must stay at length 4 to match the %4 in the adapter.
        titles=new String[]{"设置悬浮窗背景","调整震动强度","打赏作者","超级震动模式"};
        classList=new Class[]{SettingBackgroundActivity.class, SetVibrateTimeActivity.class, DonateActivity.class, SuperVibrate.class};
        imageResources=new int[]{R.mipmap.haipa, R.mipmap.huaji1remake, R.mipmap.huaji2, R.mipmap.huaji3};
        recyclerView=(RecyclerView) findViewById(R.id.recyclerView);

        // Three columns that scroll vertically.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3,LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(new MyAdapter(this));
        recyclerView.addItemDecoration(new SettingPageDecorator(this));
    }

    /**
     * Caches the title and image views, so binding does not call findViewById again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
            TextView text;
             ImageView imageView;
        public MyViewHolder(View itemView) {
            super(itemView);
            text=(TextView) itemView.findViewById(R.id.setting_item_title);
            imageView=(ImageView) itemView.findViewById(R.id.setting_item_image);
        }
    }
    class MyAdapter extends RecyclerView.Adapter{
        private LayoutInflater inflater;
        public MyAdapter(Context context){
            this.inflater=LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // attachToRoot is false because RecyclerView attaches the item view itself.
                View view=inflater.inflate(R.layout.setting_item,parent,false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((MyViewHolder) holder).text.setText(titles[position%4]);
            // Passes the adapter's own class, not the activity's, along with the target screen.
            // For example, position 5 gives index 1.
            holder.itemView.setOnClickListener(SettingListenerFactor.getListener(SettingActivity.this,this.getClass(),classList[position%4]));
            ((MyViewHolder) holder).imageView.setImageResource(imageResources[position%4]);
        }

        @Override
        public int getItemCount() {
            // 4 + 20 + 4 = 28 tiles, so each of the four entries appears seven times.
            return titles.length+20+4;
        }
    }


}
