/*
 * Shows one photo slot per description string in a RecyclerView and runs the pick-and-upload flow
 * for a slot. Tapping a slot's image stores its position and view in static fields and opens a
 * popup whose two buttons start the camera or the gallery through PhotoCtrl. uploadPhoto takes an
 * activity result, compresses the image and submits it with the slot's description; the outcome
 * comes back through onSubmitSuccess or onSubmitFailure. showBitmap and showPlaceholder update the
 * stored slot both in bitmaps and on screen. Because the tapped slot lives in static fields, the
 * last tap across all instances decides which slot these calls change.
 */
package com.brilarix.app.tps.view.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brilarix.common.utils.Logger;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brilarix.app.tps.R;
import com.brilarix.app.tps.common.util.ToastUtils;
import com.brilarix.app.tps.common.util.UiUtils;
import com.brilarix.app.tps.controller.PhotoCtrl;
import com.brilarix.app.tps.model.PopupModel;

import java.util.List;

public class OrderDetailPhotoAdapter extends RecyclerView.Adapter<OrderDetailPhotoAdapter.ViewHolder> implements PhotoCtrl.OnSubmitPhotoListener {

    /**
     * When true, onCreateViewHolder lets each photo view take the size of its content.
     */
    private boolean compact = false;
    /**
     * Set on every photo tap from the view's position tag. uploadPhoto, showBitmap and
     * showPlaceholder all use it as the slot index.
     */
    public static int clickedPosition;
    /**
     * The tapped ImageView, shared across instances like clickedPosition, so the upload and the
     * show calls can draw into it after the tap.
     */
    @SuppressLint("StaticFieldLeak") private static ImageView currentPhotoView;
    /**
     * One entry per slot. Its length sets the item count, and bitmaps may be shorter.
     */
    private String[] descriptions;
    /**
     * Indexed like descriptions; an entry that is missing or null means the slot has no photo.
     * showBitmap grows and writes this list in place, so the list must be mutable.
     */
    private List<Bitmap> bitmaps;

    public OrderDetailPhotoAdapter(@NonNull List<Bitmap> bitmaps,
                                   String[] descriptions,
                                   Boolean compactMode) {
        // The list reference is stored as given, so writes from showBitmap also show up in the
        // caller's list.
        this.bitmaps = bitmaps;
        this.descriptions = descriptions;
        this.compact = compactMode;
    }

    /**
     * Only the array changes here; the row shows the new text the next time it is bound.
     */
    public void setDescription(int position, String description) {
        descriptions[position] = description;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                         int viewType) {
        View view = UiUtils.inflate(R.layout.item_photo_order_detail);
        // Compact mode replaces the layout's sizing with WRAP_CONTENT in both directions, so the
        // image keeps its natural size.
        if (compact) {
            ImageView photoView = (ImageView) view.findViewById(R.id.iv_upload_photo);
            ViewGroup.LayoutParams inflatedPhotoLayoutParams;
            inflatedPhotoLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            photoView.setLayoutParams(inflatedPhotoLayoutParams);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder,
                                 int position) {
        // The click handler reads this tag to find the slot. It is rewritten on every bind because
        // rows are recycled.
        holder.ivUploadPhoto.setTag(R.id.tag, position);
        holder.tvUploadPhotoDesc.setText(descriptions[position]);
        // A slot past the end of bitmaps, or with a null bitmap, shows the upload placeholder.
        if (bitmaps.size() > position && bitmaps.get(position) != null) {
            Bitmap bitmap = bitmaps.get(position);
            // thumbnail(0.5f) first shows a copy at half the target size while the full image
            // loads.
            Glide.with(UiUtils.getContext())
                    .load(bitmap)
                    .thumbnail(0.5f)
                    .apply(new RequestOptions().centerCrop())
                    .into(holder.ivUploadPhoto);
        } else {
            // Clearing cancels any load still pending for this recycled view, which would
            // otherwise cover the placeholder when it finished. For example, with three
            // descriptions and bitmaps of [b0], rows 1 and 2 take this branch.
            Glide.with(UiUtils.getContext()).clear(holder.ivUploadPhoto);
            holder.ivUploadPhoto.setImageResource(R.mipmap.upload_photo_order_detail);
        }
    }

    @Override
    public int getItemCount() {
        // Counted from descriptions, not bitmaps, so slots without a photo still appear.
        return descriptions.length;
    }

    public void uploadPhoto(int requestCode,
                            int result,
                            String filePathName,
                            Intent data) {
        Bitmap compressBitmap = PhotoCtrl.INSTANCE.getCompressBitmap(requestCode, result, data);
        // If PhotoCtrl returns no bitmap, nothing is submitted and no callback fires.
        if (compressBitmap == null) return;
        // The upload carries the description and the view of the last tapped slot, and this
        // adapter receives the success or failure callback.
        PhotoCtrl.INSTANCE.submitPhoto(filePathName, compressBitmap, descriptions[clickedPosition], currentPhotoView, this);
    }

    public void showBitmap(Bitmap targetBitmap) {
        if (targetBitmap == null) return;
        // Kept in the slot's entry, so a later bind shows this photo rather than the placeholder.
        while (bitmaps.size() <= clickedPosition) bitmaps.add(null);
        // The loop above pads with nulls up to the slot. With clickedPosition 2 and bitmaps of
        // [b0], it gives [b0, null, null], and this set turns it into [b0, null, photo].
        bitmaps.set(clickedPosition, targetBitmap);
        // Drawing straight into the tapped view shows the photo at once, without rebinding the
        // row.
        Glide.with(UiUtils.getContext())
                .load(targetBitmap)
                .into(currentPhotoView);
    }

    public void showPlaceholder() {
        // Posting to the view's message queue runs the update on the UI thread, even when this is
        // called from another thread.
        currentPhotoView.post(new Runnable() {
            @Override public void run() {
                // Only an existing entry is cleared. A slot past the end of bitmaps already binds
                // to the placeholder.
                if (bitmaps.size() > clickedPosition) bitmaps.set(clickedPosition, null);
                Glide.with(UiUtils.getContext())
                        .load(R.mipmap.upload_photo_order_detail)
                        .into(currentPhotoView);
            }
        });
    }

    @Override
    public void onSubmitSuccess() {
        // A success only shows a toast. A failure is only written to the log with its message.
        ToastUtils.show("上传成功");
    }

    @Override
    public void onSubmitFailure(@NonNull String msg) {
        Logger.e(msg);
    }

    /**
     * Implements IPopupModel so PopupModel can call back into this holder with the popup view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements PopupModel.IPopupModel {
        @BindView(R.id.iv_upload_photo) ImageView ivUploadPhoto;
        @BindView(R.id.tv_upload_photo_desc) TextView tvUploadPhotoDesc;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick({R.id.iv_upload_photo})
        void onIvUploadPhotoClick(ImageView ivUploadPhoto) {
            // Reads the position that onBindViewHolder stored, so the slot is correct even for a
            // recycled row.
            clickedPosition = (int) ivUploadPhoto.getTag(R.id.tag);
            currentPhotoView = ivUploadPhoto;
            PopupModel.INSTANCE.showPopup(ivUploadPhoto, PopupModel.INSTANCE.getSELECT_PHOTO_UPLOAD(), this, false, true);
        }

        @Override
        public void initPopupView(View popupView) {
            // Binds the popup's two buttons to a new PopupViewHolder and keeps that holder on the
            // popup view's tag.
            popupView.setTag(new PopupViewHolder(popupView));
        }

        @Override
        public void initPopupData(View popupView) {

        }
    }

    /**
     * Static, so it holds no adapter reference; it only calls the shared PhotoCtrl and PopupModel
     * instances.
     */
    static class PopupViewHolder {
        @BindView(R.id.btn_take_photo) Button btnTakePhoto;
        @BindView(R.id.btn_select_photo) Button btnSelectPhoto;

        PopupViewHolder(View popupView) {
            ButterKnife.bind(this, popupView);
        }

        @OnClick(R.id.btn_take_photo)
        void onBtnTakePhotoClicked() {
            // Starts the picker, then hides the popup using the same key it was shown with.
            PhotoCtrl.INSTANCE.startTakePhotoActivityForResult();
            PopupModel.INSTANCE.hidePopup(PopupModel.INSTANCE.getSELECT_PHOTO_UPLOAD());
        }

        @OnClick(R.id.btn_select_photo)
        void onBtnSelectPhotoClicked() {
            PhotoCtrl.INSTANCE.startSelectPhotoActivityForResult();
            PopupModel.INSTANCE.hidePopup(PopupModel.INSTANCE.getSELECT_PHOTO_UPLOAD());
        }
    }
}
