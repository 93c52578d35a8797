package app.ui;

import javax.microedition.lcdui.Graphics;

import app.playw.pumpetplatform.Mid;

/**
 * This is a paged menu, which also has a special line mode option
 * which looks same as scrollable list.
 */
public final class PagedMenu {

    /**
     * Reference to owner canvas.
     */
    public Engine owner = null;

    /**
     * Item rendering (or style).
     */
    private int style;

    /**
     * Viewing area.
     */
    private int viewX;
    private int viewY;
    private int viewWidth;
    private int viewHeight;

    /**
     * Item heights.
     */
    private int[] itemHeights;

    /**
     * This is calculated automatically to be the height of all the
     * items added together.
     */
    private int contentHeight;

    /**
     * This is the spacing (in pixels) between the items.
     */
    private int itemGap;

    /**
     * Current mode.
     */
    private int mode;

    /**
     * Last key input.
     */
    public int lastKey = -1;

    /**
     * Should we show selection at all.
     */
    private boolean showSelection;

    /**
     * Current selected item (starting from 0).
     */
    public int selectedIndex;

    /**
     * Label indices shown next to the scroll arrows for the items
     * hidden above and below the view.
     */
    private short[] icons;

    /**
     * Index of the first visible item.
     */
    private int firstVisible;

    /**
     * Index of the last visible item.
     */
    private int lastVisible;

    /**
     * Current scroll offset.
     */
    public int scrollOffset = -1;

    /**
     * Should we autocenter all fixed length items.
     */
    private boolean autoCenter = true;

    /**
     * A pointer to label array to display.
     */
    private short[] labelIndices = null;

    /**
     * Constructor.
     * @param aOwner Reference to owner canvas.
     * @param aStyle Item rendering (or style).
     * @param aGap Spacing (in pixels) between items.
     * @param aAutoCenter If true, will center fixed length items.
     * @param aMode Current mode.
     * @param aIcons Label indices shown next to the scroll arrows.
     */
    public PagedMenu(
        final Engine aOwner, 
        final int aStyle,
        final int aGap,
        final boolean aAutoCenter,
        final int aMode,
        final short[] aIcons) {
        
        owner = aOwner;

        style = aStyle;
        icons = aIcons;

        itemGap = aGap; 

        mode = aMode;
        showSelection = true;
        // Mode 1 is a scrolling text view, so no item is highlighted.
        if (mode == 1) {
            showSelection = false;
        }

        selectedIndex = 0;
        
        firstVisible = 0;
        // -1 marks the scroll offset as not yet set; configure replaces it.
        scrollOffset = -1;
        
        viewX = viewY = viewWidth = viewHeight = 0;

        itemHeights = null;
        contentHeight = 0;

        autoCenter = aAutoCenter;
    }

    /**
     * Update visible range.
     */
    private void updateVisibleRange() {
        int tempItemY = 0;

        // scrollOffset is the screen y of item 0's top. firstVisible is the first item whose
        // bottom passes viewY. lastVisible stays the last item unless some item starts at or below
        // the view bottom.
        firstVisible = -1;
        lastVisible = itemHeights.length - 1;

        tempItemY = scrollOffset;
        for (int i = 0; i < itemHeights.length; i++) {
            if ((firstVisible == -1) && 
                (tempItemY + itemHeights[i] > viewY)) {
                firstVisible = i;
            }
            
            if (tempItemY >= (viewY + viewHeight)) {
                lastVisible = i - 1;
                break;
            }
            
            tempItemY += itemHeights[i] + itemGap;
        }
    }

    /**
     * Get offset of item. If relativeToItem is false, this will
     * give offset of item "index" including itemGap (except for
     * first in first i.e. index 0). Otherwise, all itemGap will be
     * included.
     * @param itemIndex Item index we want the offset for.
     * @param relativeToItem See above.
     * @return Offset from the top.
     */
    private int itemOffset(final int itemIndex, final boolean relativeToItem) {

        int offset = 0;

        // A negative index gives 0. With heights 20,20,20 and gap 4, itemOffset(1, false) = 44
        // (bottom of item 1) and itemOffset(1, true) = 48 (top of item 2). The last item never
        // gets a trailing gap, so itemOffset(2, true) = 68 = contentHeight.
        for (int i = 0; (i <= itemIndex) && (i < itemHeights.length); ++i) {
            offset += itemHeights[i];
            if (i < itemHeights.length - 1) {
                if ((i < itemIndex) || (relativeToItem == true)) {
                    offset += itemGap;
                }
            }
        }

        return offset;
    }

    /**
     * Handle a key: 0 moves down, 1 moves up. In mode 0 this moves
     * the selection, in mode 1 it scrolls the content.
     * @param keyCode Last key code.
     */
    public final void handleKey(final int keyCode) {
        lastKey = keyCode;

        if (mode != 0) {
            // Mode 1 scrolls 2 pixels per key, and only when content overflows. Key 0 stops when
            // the content bottom reaches the view bottom; key 1 stops when the content top reaches
            // viewY.
            if ((mode == 1) && (contentHeight > viewHeight)) {

                if (lastKey == 0) {
                    scrollOffset -= 2;
                    if (scrollOffset + contentHeight < viewY + viewHeight) {
                        scrollOffset = viewY + viewHeight - contentHeight;
                    }
                } else if (lastKey == 1) {
                    scrollOffset += 2;
                    if (scrollOffset > viewY) {
                        scrollOffset = viewY;
                    }
                }
                
            }

            updateVisibleRange();
            return;
        }

        if (lastKey == 0) {
            if (selectedIndex < itemHeights.length - 1) {
                ++selectedIndex;
            }
            
            // The view only scrolls when content overflows. Once the selection reaches the last
            // visible item, one more item is brought in, but never past the last index.
            if ((contentHeight > viewHeight) && 
                (selectedIndex >= lastVisible)) {
                lastVisible = selectedIndex + 1;
                if (lastVisible > itemHeights.length - 1) {
                    lastVisible = itemHeights.length - 1;
                }
            } else if ((selectedIndex < lastVisible - 1) ||
                scrollOffset + itemOffset(lastVisible, false) <= 
                viewY + viewHeight) {
                return;
            }

            // scroll + for last item + rest
            scrollOffset = viewY + viewHeight - 
                itemOffset(lastVisible, false);
            // for first +
            int allitemOffset = itemOffset(selectedIndex - 1, true);
            if (scrollOffset + allitemOffset < viewY) {
                scrollOffset = viewY - allitemOffset;
            }
            
            if (scrollOffset > viewY) {
                scrollOffset = viewY;
            }
        } else if (lastKey == 1) {
            if (selectedIndex > 0) {
                --selectedIndex;
            }
            
            if ((contentHeight > viewHeight) && 
                (selectedIndex <= firstVisible)) {
                firstVisible = selectedIndex - 1;
                if (firstVisible < 0) {
                    firstVisible = 0;
                }
            } else if ((selectedIndex != firstVisible + 1) ||
                scrollOffset + itemOffset(firstVisible - 1, false) >= viewY) {
                return;
            }

            // Put the top of firstVisible at viewY. If the selected item's bottom then falls below
            // the view, align that bottom with the view bottom instead.
            scrollOffset = viewY - itemOffset(firstVisible - 1, true);

            int allitemOffset = itemOffset(selectedIndex, false);
            
            if (scrollOffset + allitemOffset > viewY + viewHeight) {
                scrollOffset = viewY + viewHeight - allitemOffset;
            }
            
            if (scrollOffset + contentHeight < viewY + viewHeight) {
                scrollOffset = viewY;
            }
        }

        updateVisibleRange();
    }

    /**
     * Paint this menu.
     * @param g Graphics to draw on.
     */
    public final void paint(final Graphics g) {
        int tempItemY = 0;

        tempItemY = scrollOffset;
        // Walk down to the top of firstVisible, counting the items scrolled out above it.
        for (int i = 0; i < firstVisible; i++) {
            tempItemY += itemHeights[i] + itemGap;
        }

        for (int i = firstVisible; i <= lastVisible; i++) {
            g.setClip(viewX, viewY, viewWidth, viewHeight);
            paintItem(g, i, tempItemY, 
                ((showSelection == true) ? 
                    (i == selectedIndex) : false));
            tempItemY += itemHeights[i] + itemGap;
        }
        // Clear the clip to the full 240x320 screen so the arrows and icon labels, which lie
        // outside the view, can be drawn.
        g.setClip(0, 0, 240, 320);
        
        if (firstVisible > 0) {
            Engine.drawArrow(g, viewX + (viewWidth >> 1), 
                viewY - 8 + 2, 4, true, 0xFF000000);
            
            if (icons != null) {
                if (firstVisible > 0) {
                    Engine.font.drawString(
                        g, 
                        Engine.texts[icons[firstVisible - 1]], 
                        viewX + (viewWidth >> 1), 
                        viewY - 8 - 6, 
                        Graphics.HCENTER | Graphics.VCENTER);                    
                }
            }
        }
        if (lastVisible < itemHeights.length - 1) {
            Engine.drawArrow(
                g, viewX + (viewWidth >> 1), 
                viewY + viewHeight + 2, 4, false, 0xFF000000);
            
            if (icons != null) {
                // icons is indexed by item, so only items it covers get a label.
                if (lastVisible < icons.length - 1) {
                    Engine.font.drawString(
                        g, 
                        Engine.texts[icons[lastVisible + 1]], 
                        viewX + (viewWidth >> 1), 
                        viewY + viewHeight + 8 + 6, 
                        Graphics.HCENTER | Graphics.VCENTER);                    
                }
            }
        }

        g.setColor(0xFF000000);
    }

    /**
     * Paint one item.
     * @param g Graphics to draw on.
     * @param itemIndex Item index to paint.
     * @param y Starting Y position.
     * @param selected Is the item selected.
     */
    private void paintItem(final Graphics g, final int itemIndex, 
        final int y, final boolean selected) {

        switch (style) {
            case 0:
                paintLabel(g, itemIndex, y, selected);
                break;
            default:
                break;
        }
    }

    /**
     * Paint a label.
     * @param g Graphics to draw on.
     * @param itemIndex Item index for which label is currently
     *        painted.
     * @param y Y position of the item.
     * @param selected Is the item selected.
     */
    private void paintLabel(final Graphics g, final int itemIndex, 
        final int y, final boolean selected) {

        String label = null;
        if (Engine.screenId == 3) {
            label =  Mid.strings[labelIndices[itemIndex]];
        } else if (Engine.screenId == 7) {
            // Screen 7 appends the 1-based item number to each label.
            label = Engine.texts[labelIndices[itemIndex]] + " " + 
                (itemIndex + 1);
        } else {
            label = Engine.texts[labelIndices[itemIndex]];
        }

        if (selected == true) {
            // The highlight is painted before the text so the label lies on top of it.
            paintHighlight(g, label, y - 1);
        }
        
        Engine.font.setStyle(1);

        // Screens 0, 7 and 8 left-align labels at x 10; the others center them on x 120.
        if (Engine.screenId == 0 || Engine.screenId == 7 || Engine.screenId == 8) {
            Engine.font.drawString(g, label, 10, y, 
                Graphics.TOP | Graphics.LEFT);
        } else {
            Engine.font.drawString(g, label, 120, y, 
                Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * This paints a selection. The selection is centered to screen,
     * except on screens 0, 7 and 8 where it starts just left of the
     * screen. Selections wider than the screen (240) are clamped.
     * @param g Graphics to draw on.
     * @param label Item's label.
     * @param y Y position in the screen coordinates.
     */
    private static void paintHighlight(final Graphics g, 
        final String label, final int y) {

        // The highlight is 70 pixels wider than the text and centered on x 120, the middle of a
        // 240-wide screen. For example, 100-pixel text gives width 170 starting at 35.
        int rectWidth = (Engine.font.charsWidth(label.toCharArray()) + 70);
        int rectStartX = 120 - (rectWidth >> 1);

        if (Engine.screenId == 0 || Engine.screenId == 7 || Engine.screenId == 8) {
            // Left-aligned screens start the highlight off screen so only its right end shows.
            rectStartX = -15;
        }

        // do something in cases where the rectWidth is > 240
        if (rectWidth > 240) {
            // Too-wide highlights are shrunk: centered ones to the screen width less half of
            // sprite frame 1, and left-aligned ones to text plus 35 plus half that frame.
            if (rectStartX != -15) {
                rectWidth = 240 - (Resources.sprites.frameWidth(1) >> 1);
                rectStartX = 120 - (rectWidth >> 1);
            } else {
                rectWidth = Engine.font.charsWidth(label.toCharArray()) + 
                    35 +
                    (Resources.sprites.frameWidth(1) >> 1);
            }
        }

        // A darker rounded rectangle, 1 pixel larger on every side, is drawn first so it shows as
        // an outline around the fill.
        g.setColor(0x467A);
        g.fillRoundRect(rectStartX - 1, -1 + y + 4, 
            2 + rectWidth, Engine.font.height + 2, 25, 25);

        g.setColor(0xABD3FF);
        g.fillRoundRect(
            rectStartX, y + 4, 
            rectWidth, Engine.font.height, 
            25, 25);

        // The sprite is placed at the right end of the highlight and only drawn when it stays
        // within 240.
        if (rectWidth + (Resources.sprites.frameWidth(1) >> 1) < 240) {
            Resources.sprites.drawFrame(
                g, 1, 
                rectStartX + rectWidth + 4 - Resources.sprites.frameWidth(1), 
                -1 + y + 4, (byte) 0);
        }
    }

    /**
     * Set labels (i.e. strings).
     * @param itemRect Item bounds.
     * @param aLabels Array of label indices.
     * @param aHeight Height of default menu items.
     * @param aSelItem Seleted item.
     * @param aScrollOff Scroll offset.
     */
    public final void setItems(final int[] itemRect, 
        final short[] aLabels, final int aHeight,
        final int aSelItem, final int aScrollOff) 
    {
        // Every item gets the same height.
        int[] aHeights = new int[aLabels.length];

        for (int i = 0; i < aHeights.length; ++i) {
            aHeights[i] = aHeight;
        }

        configure(itemRect, aLabels, aHeights, aSelItem, aScrollOff);
    }

    /**
     * Set labels (i.e. strings), all items having the given height,
     * with the first item selected.
     * @param itemRect Item bounds.
     * @param aLabels Array of label indices.
     * @param aHeight Height of the menu items.
     */
    public final void setItemsWithHeight(final int[] itemRect, 
        final short[] aLabels, final int aHeight) {

        int[] aHeights = new int[aLabels.length];

        for (int i = 0; i < aHeights.length; ++i) {
            aHeights[i] = aHeight;
        }

        // Select the first item and pass -1 so configure computes the scroll.
        configure(itemRect, aLabels, aHeights, 0, -1);
    }

    /**
     * Configure this menu.
     * @param itemRect Item bounds.
     * @param aLabels Array of label indices.
     * @param aHeights Heights of the individual menu items.
     * @param aSelItem Seleted item.
     * @param aScrollOff Scroll offset.
     */
    private void configure(final int[] itemRect, 
        final short[] aLabels, final int[] aHeights, 
        final int aSelItem, final int aScrollOff) {

        viewX = itemRect[0];
        // Leave 8 pixels above and below the view for the scroll arrows. For example, rect [0, 40,
        // 240, 200] gives viewY 48 and viewHeight 184.
        viewY = itemRect[1] + 8;
        viewWidth = itemRect[2];
        viewHeight = itemRect[3] - 16;

        // depending on icons array existing, this might be changed
        // a bit
        if (icons != null) {
            // With icons, another 12 pixels on each side hold the neighbour's label above or below
            // its arrow.
            viewY += 12;
            viewHeight -= 24;
        }

        labelIndices = aLabels;

        firstVisible = 0;
        scrollOffset = aScrollOff;
        
        itemHeights = aHeights;
        contentHeight = itemOffset(itemHeights.length - 1, true);

        boolean isFixedLength = true;
        final int firstItemHeight = itemHeights[0];
        for (int i = 1; (i < itemHeights.length) && 
                 isFixedLength == true; ++i) {
            if (firstItemHeight != itemHeights[i]) {
                isFixedLength = false;
            }
        }

        if (contentHeight <= viewHeight) {
            // Content that fits is centered vertically and never scrolls.
            scrollOffset = viewY + ((viewHeight - contentHeight) >> 1);
        } else {
            if ((autoCenter == true) && (isFixedLength == true)) {
                final int itemsVisibleAtATime = 
                    (viewHeight) / 
                    (itemHeights[0] + itemGap);
                
                int newHeight = 
                    (itemsVisibleAtATime) * 
                    (itemHeights[0] + itemGap);
                
                if (newHeight + itemHeights[0] <= viewHeight) {
                    newHeight += itemHeights[0];
                } else {
                    newHeight -= itemGap;
                }
                
                // Shrink the view to a whole number of items and center it in the old area. For
                // example, viewHeight 184, items 20 high with gap 4: 184 / 24 = 7 slots, so 168.
                // 168 + 20 = 188 does not fit, so the trailing gap is dropped, giving 164, and
                // viewY moves down by 10. With viewHeight 190, 188 fits, so eight items are shown.
                viewY += ((viewHeight - newHeight) >> 1);
                viewHeight = newHeight;
            }

            // -1 means no scroll offset was given. itemOffset(-1, true) is 0, so the first item
            // starts at viewY.
            if (scrollOffset == -1) {
                scrollOffset = viewY - itemOffset(firstVisible - 1, true);
            }
        }

        updateVisibleRange();
        setSelectedIndex(aSelItem);
    }

    /**
     * Set selected item.
     * @param aSelItem Selected item.
     */
    public final void setSelectedIndex(final int aSelItem) {
        selectedIndex = aSelItem;
        
        if (aSelItem != 0) {
            // move up and back down so the view follows the selection
            handleKey(1);
            handleKey(0);
        }
    }
}
