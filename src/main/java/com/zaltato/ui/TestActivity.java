/*
 * Shows the activity_test layout and holds an inner Solution class with a hit test that picks a
 * point near (x, y).
 */
package com.zaltato.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.norsalio.zaltato.R;

public class TestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
    }

    class Solution {

        // Returns the last index whose point lies within 20 of (x, y) on both axes, or -1
        public int solution ( int[] pointsX, int[] pointsY, int x, int y) {

            int index = -1;

            for (int i = 0; i < pointsX.length; i++) {
                // Bounds are inclusive. For example, with x=100 and y=50, the point (120, 30)
                // matches, while (121, 50) does not. pointsY must be at least as long as pointsX.
                if (x + 20 >= pointsX[i] && x - 20 <= pointsX[i] && y + 20 >= pointsY[i] && y - 20 <= pointsY[i]) {
                    // Later matches overwrite earlier ones.
                    index = i;
                }
            }

            return index;
        }
    }
}
