/*
 * Full-screen viewer that loads the image passed in the "image" intent extra into an ImageView
 * with Glide, with a back button that closes the screen.
 */
package com.dorvifen.kb_matka;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

public class ImageDisplay extends AppCompatActivity {
    ImageView view_pager,imgback;
    String image;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_display);
        view_pager=findViewById(R.id.view_pager);
        imgback=findViewById(R.id.imgback);
        // Callers must pass the image as a String extra under the key "image".
        image=getIntent().getStringExtra("image");
        Glide.with(this).load(image).into(view_pager);

        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
