/*
 * Implements a dropdown that shows the selected period label and toggles a list of
 * TimePeriodElement options beneath it. It keeps the chosen index in default SharedPreferences
 * under a configurable key. Setup runs in this order: optional setCustomLayout and
 * setLastIndexKey, then setupAdapter or setupDefaultAdapter to inflate and attach, then setItems
 * to restore and check the saved element. A row click unchecks the old element, checks and saves
 * the new one, refreshes the adapter, closes the list and notifies the IOptionsSelectedListener.
 * Opening and closing either run a chained fade and slide animation or switch visibility directly.
 */
package com.lorrera.lorrera.View.CustomView.TimePeriodPicker;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrera.lorrera.R;

import java.util.List;

public class TimePeriodPickerView extends LinearLayout{

    private static final int DEFAULT_LAYOUT         =  R.layout.layout_time_period_picker;
    private static final int DEFAULT_INITIAL_ELEMENT =  0;
    /**
     * When false, open and close only switch visibility; when true, they run the fade and slide
     * chain.
     */
    private static final boolean ANIMATION_ENABLED  =  false;
    /**
     * Default preferences key, which getPreviouslySelectedIndex also uses when given a null or
     * empty key.
     */
    private static final String LAST_SELECTED_INDEX_KEY = "lastSelectedIndex";

    private Context                     _context;
    private IOptionsSelectedListener    _optionsSelectedListener;
    private TimePeriodElementAdapter    _adapter;
    private List<TimePeriodElement>     _items;
    private NestedListView              _itemsListView;
    private TextView                    _selectedElementTextView;
    private View                        _periodPickerContainer;
    private View                        _listContainer;
    private Animation                   _slideDownAnimation;
    private Animation                   _slideUpAnimation;
    private Animation                   _fadeInAnimation;
    private Animation                   _fadeOutAnimation;
    private View                        _buttonContainer;
    private View                        _buttonBackground;

    private int _layout = DEFAULT_LAYOUT;
    /**
     * Index into _items of the checked element, read by unselectPreviousElement and
     * getCurrentlySelectedValue.
     */
    private int _currentlySelectedItemIndex;
    private ImageView   _dropdownIconImageView;
    /**
     * True while the list is shown, and flipped only by showHidePicker.
     */
    private boolean _isOpen = false;
    /**
     * When false, setTitleBackgroundVisability leaves the title background untouched.
     */
    private boolean _hideShowBackroundEnable = true;
    private String _lastIndexKey = LAST_SELECTED_INDEX_KEY;

    private AdapterView.OnItemClickListener _itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // This must run before the index changes, because it unchecks the element at the old
            // _currentlySelectedItemIndex.
            unselectPreviousElement();
            _currentlySelectedItemIndex = position;
            selectCurrentElement(position);
            // selectCurrentElement has already set the items, so the list is set a second time
            // here.
            updateItems(_items);
            // The list was open for the click, so this toggle closes it.
            showHidePicker();
            notifyExternalView(position);
        }
    };

    /**
     * Opening chain: the title background appears when the fade-in starts, and the list slides
     * down once the fade ends.
     */
    private Animation.AnimationListener _fadeInAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            _buttonBackground.setVisibility(VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
           _listContainer.startAnimation(_slideDownAnimation);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    private Animation.AnimationListener _fadeOutAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            _buttonBackground.setVisibility(GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    private View.OnClickListener _titleClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            showHidePicker();
        }
    };

    private Animation.AnimationListener _slideDownAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            _listContainer.setVisibility(VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Closing chain: after the list slides up it is hidden and the title background fades out, and
     * the fade-out listener then removes it.
     */
    private Animation.AnimationListener _slideUpAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            _listContainer.setVisibility(GONE);
            _buttonBackground.startAnimation(_fadeOutAnimation);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * The constructors only keep the context; nothing is inflated until setupAdapter runs.
     */
    public TimePeriodPickerView(Context context) {
        super(context);
        _context = context;
    }

    public TimePeriodPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _context = context;
    }

    public TimePeriodPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        _context = context;
    }

    /**
     * Passes the chosen element's index, label and value, and makes no call when no listener is
     * set.
     */
    private void notifyExternalView(int index) {
        TimePeriodElement selectedItem = _items.get(index);

        if (_optionsSelectedListener != null)
            _optionsSelectedListener.timePeriodSelected(index, selectedItem.getLabel(), selectedItem.getValue());

    }

    /**
     * Takes effect only before setupAdapter, because initComponents reads _layout when inflating.
     */
    public void setCustomLayout(int layoutId) {
        _layout = layoutId;
    }

    /**
     * Needs a mutable list, because the element is removed and put back at the same index, which
     * throws on a fixed-size list. It also needs setupAdapter done first, since it uses _adapter
     * and _selectedElementTextView. The index is saved on every call, including the initial
     * restore.
     */
    private void selectCurrentElement(int index) {
        TimePeriodElement element = _items.get(index);
        element.setIsChecked(true);

        _items.remove(index);
        _items.add(index, element);

        _adapter.setSelecteItem(index);
        updateItems(_items);

        _selectedElementTextView.setText(element.getLabel());

        saveToSharedPrefs(index);
    }

    private void saveToSharedPrefs(int index) {
        // commit writes synchronously, so the index is stored before this method returns.
        SharedPreferences.Editor _preferences = PreferenceManager.getDefaultSharedPreferences(_context).edit();
        _preferences.putInt(getKey(), index);
        _preferences.commit();
    }

    private String getKey() {
        return _lastIndexKey;
    }

    /**
     * Falls back to 0 when the stored index no longer fits the list: a saved 5 with three items
     * gives 0.
     */
    private int retrieveLastSelectedIndexFromPrefs() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context);
        int index = prefs.getInt(getKey(), DEFAULT_INITIAL_ELEMENT);

        if(index >= _items.size())
            index = DEFAULT_INITIAL_ELEMENT;

        return index;
    }

    /**
     * Reads the saved index without a view instance. A null or empty key means the default key,
     * and the stored value comes back with no bound check against any list.
     */
    public static int getPreviouslySelectedIndex(Context ctx, @Nullable String key) {
        if(key == null || key.isEmpty())
            key = LAST_SELECTED_INDEX_KEY;

        return PreferenceManager.getDefaultSharedPreferences(ctx).getInt(key, DEFAULT_INITIAL_ELEMENT);
    }

    private void unselectPreviousElement() {
        TimePeriodElement previousElement = _items.get(_currentlySelectedItemIndex);
        previousElement.setIsChecked(false);
    }

    /**
     * Inflates _layout and adds it as a child of this view, then finds the child views by id and
     * attaches the click and animation listeners.
     */
    private void initComponents() {
        View view = inflate(_context, _layout, null);
        addView(view);

        _selectedElementTextView =  (TextView) view.findViewById(R.id.period_picker_selected_item_textview);
        // The selected-label text and the label container both toggle the list.
        _selectedElementTextView.setOnClickListener(_titleClickListener);
        _itemsListView = (NestedListView) view.findViewById(R.id.period_picker_items_listview);
        _itemsListView.setOnItemClickListener(_itemClickListener);

        _dropdownIconImageView = (ImageView) view.findViewById(R.id.time_period_picker);
        _periodPickerContainer = view.findViewById(R.id.period_picker_container);

        _slideDownAnimation = AnimationUtils.loadAnimation(_context, R.anim.slide_down_animation);
        _slideDownAnimation.setAnimationListener(_slideDownAnimationListener);
        _slideUpAnimation = AnimationUtils.loadAnimation(_context, R.anim.slide_up_animation);
        _slideUpAnimation.setAnimationListener(_slideUpAnimationListener);

        _buttonContainer = view.findViewById(R.id.time_period_picker_label_container);
        _buttonContainer.setOnClickListener(_titleClickListener);
        _buttonBackground = view.findViewById(R.id.time_period_picker_label_container_background);
        _fadeInAnimation = AnimationUtils.loadAnimation(_context, R.anim.fade_in_animation);
        _fadeInAnimation.setAnimationListener(_fadeInAnimationListener);
        _fadeOutAnimation = AnimationUtils.loadAnimation(_context, R.anim.fade_out_animation);
        _fadeOutAnimation.setAnimationListener(_fadeOutAnimationListener);

        _listContainer = view.findViewById(R.id.period_picker_items_listview_container);
    }

    private void selectInitialElement() {
        _currentlySelectedItemIndex  = retrieveLastSelectedIndexFromPrefs();
        selectCurrentElement(_currentlySelectedItemIndex);
    }

    /**
     * Returns -1 when setItems has not been called.
     */
    public float getCurrentlySelectedValue(){

        if(_items != null) {
            TimePeriodElement element = _items.get(_currentlySelectedItemIndex);
            return element.getValue();
        }

        return -1;
    }

    /**
     * Must run before setItems, because the adapter and the label view are used while the initial
     * element is selected.
     */
    public void setupAdapter(TimePeriodElementAdapter adapter){
        initComponents();

        _adapter = adapter;
        _itemsListView.setAdapter(_adapter);
    }

    public void setupDefaultAdapter(){
        setupAdapter(new TimePeriodElementAdapter(_context, R.layout.item_period_picker, 0));
    }

    /**
     * The saved element is restored and checked first, which needs setupAdapter already done; the
     * list is then pushed to the adapter.
     */
    public void setItems(List<TimePeriodElement> items){
        _items = items;
        selectInitialElement();

        if(_adapter != null)
            updateItems(items);
    }

    public void setOnOptionsSelectedListener(IOptionsSelectedListener listener){
        _optionsSelectedListener = listener;
    }

    private void updateItems(List<TimePeriodElement> items) {
        // A new adapter is created only when none was set up, so the adapter passed to
        // setupAdapter is kept.
        if (_adapter == null)
            _adapter = new TimePeriodElementAdapter(_context, R.layout.item_period_picker, 0);
        // Setting the adapter again makes the list view rebuild its rows from the updated items.
        _adapter.setItems(items);
        _itemsListView.setAdapter(_adapter);
    }

    /**
     * Flips _isOpen, runs the matching open or close path, then swaps the arrow icon to match the
     * new state.
     */
    private void showHidePicker(){
        if(!_isOpen){
            _isOpen = true;
            startOpenAnimation();
        } else {
            _isOpen = false;
            startCloseAnimation();
        }

        _dropdownIconImageView.setImageDrawable(_getPickerIcon(_isOpen));
    }

    /**
     * Shows dropup while the list is open and dropdown while it is closed.
     */
    private Drawable _getPickerIcon(boolean shouldDropDown){
        int resourceId = R.drawable.dropdown;

        if(shouldDropDown)
            resourceId = R.drawable.dropup;

        return ContextCompat.getDrawable(_context, resourceId);
    }

    private void startCloseAnimation() {
        if(ANIMATION_ENABLED){
            _listContainer.startAnimation(_slideUpAnimation);
        } else {
            _listContainer.setVisibility(GONE);
            // Without animation the background becomes INVISIBLE and keeps its space, while the
            // animated path sets it GONE.
            setTitleBackgroundVisability(INVISIBLE);
        }
    }

    private void startOpenAnimation() {
        if(ANIMATION_ENABLED){
            _buttonBackground.startAnimation(_fadeInAnimation);
        } else {
            _listContainer.setVisibility(VISIBLE);
            setTitleBackgroundVisability(VISIBLE);
        }
    }

    public void disableHideTitleBackground(){
        _hideShowBackroundEnable = false;
    }

    /**
     * Must be set before setItems, so that both the restored and the saved index use this key.
     */
    public void setLastIndexKey(String name){
        _lastIndexKey = name;
    }

    private void setTitleBackgroundVisability(int visibility) {
        if(_hideShowBackroundEnable)
            _buttonBackground.setVisibility(visibility);
    }
}
