/*
 * Screen that sets the vibration length for the floating view. A list shows three strength labels.
 * Tapping one stores 50, 100 or 200 in MyView through its static setter and closes the screen.
 */
package com.example.bingzhuolee.simpletouchassis.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.bingzhuolee.simpletouchassis.R;
import com.example.bingzhuolee.simpletouchassis.coustemview.MyView;

public class SetVibrateTimeActivity extends AppCompatActivity {

    /**
     * Label order must match the switch indices in the item listener.
     */
    private String[] params = new String[]{"轻柔","一般","激烈"};
    private ListView selectListView;
    Toolbar toolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_vibrate_time);
        init();
    }

    public void init() {

        toolBar= (Toolbar) findViewById(R.id.tool_ar_form_vibrate);
        toolBar.setTitle("设置震动反馈强度");

        selectListView = (ListView) findViewById(R.id.set_vibrate_list_view);
        selectListView.setAdapter(new MyAdapter(params));
        selectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The list position selects the duration, for example index 1 (the middle label)
                // gives 100. Other positions set nothing.
                switch (i) {
                    case 0:
                        MyView.setVibrateTime(50);
                        break;
                    case 1:
                        MyView.setVibrateTime(100);
                        break;
                    case 2:
                        MyView.setVibrateTime(200);
                        break;
                    default:
                        break;

                }
                // Closes the screen after any item tap, whether or not a duration was set.
                finish();
            }
        });
    }
    class MyAdapter extends ArrayAdapter<String> {
        public MyAdapter(String[]s) {
            // Resource id 0 is passed because getView below inflates its own item layout.
            super(SetVibrateTimeActivity.this,0,s);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given and inflates only when convertView is null.
            if (convertView==null){
                convertView = getLayoutInflater().inflate(R.layout.set_vibrate_listview_item,null);
            }
            TextView itemText = (TextView) convertView.findViewById(R.id.set_vibrate_item_text);
            itemText.setText(params[position]);

            // Minimum row height of 50 px.
            convertView.setMinimumHeight(50);
            return convertView;
        }

    }
}
