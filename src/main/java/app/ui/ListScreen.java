package app.ui;

import javax.microedition.lcdui.Graphics;

public final class ListScreen {
	
	public GameCanvas canvas;
	
	private static int spacingScale = 1;
	
	public char title[] = new char[0];
	
	public short lineRanges[][];
	
	public int kind = 0; // 列表类别
	public int result = 0; // 动作结果
	public int flags; // 显示命令
	public BitmapFont font;
	
	public int totalWidth;
	public int screenHeight;
	public int inset;
	public int left, top;
	
	private static int rowMarginX = 15;
	
	public int doubleInset;
	public char text[] = new char[0];
	public int headerY;
	public int contentY;
	public int contentWidth;
	public int contentHeight;
	public int bottomY;
	public int pendingAction = -1;
	public boolean scrollable = false; // 是否可以滚动
	public int pageOffset = 0;
	public int visibleRows = 0;
	public int maxScrollY, scrollY, rowHeight, visibleCount;
	
	public int style;
	public int margin;
	private boolean running;
	
	public int[] iconIds;
	public int[] iconOffsets;

	public int iconWidth;
	public int inputY;
	
	/**
	 * 显示列表屏幕
	 * 
	 * @param listType
	 *            列表类别
	 * @param screenStyle
	 *            屏幕风格
	 * @param content
	 *            要显示的内容,要在屏幕中显示的每一行应该用一个变量分隔
	 * @param title
	 *            标题
	 * @param aFont
	 *            字体
	 * @param c
	 *            拥有画面实例
	 * @param cmdFlags
	 *            该屏幕使用的命令标志
	 */
	private ListScreen(int listType, int screenStyle, char[] content, char[] title, BitmapFont aFont, GameCanvas c, int cmdFlags) {
		this.kind = listType;
		this.style = screenStyle;
		this.text = content;
		this.title = title;
		this.flags = (byte) cmdFlags;
		this.font = aFont;
		this.canvas = c;
		
		switch (this.style) {
		case 1:
		case 2:
		case 4: {
			margin = 0;
			top = 26;
			break;
		}
		case 0: {
			margin = 0;
			top = 0;
			break;
		}
		case 3: {
			margin = 120 - font.charHeight * 7 - 8;
			top = 160 - font.charHeight * 6;
			break;
		}
		}
		
		// 设置矩形参数
		totalWidth = (240 - margin * 2);
		screenHeight = (320 - top - 25);
		headerY = top + 4;
		bottomY = (top + screenHeight - 4);
		inset = 5;
		doubleInset = inset * 2;
		left = margin + 4;
		contentY = headerY + inset + 4;
		contentWidth = totalWidth - 8;
		contentHeight = screenHeight - 8 - inset * 2 - 8;
		int lines = 0;
		
		if (style == 4) {
			initIcons();
		}
		// 计算可见行数
		lineRanges = font.wrapLines(content, contentWidth);
		if (this.style == 3) {
			contentWidth = font.charHeight * 7 * 2 + 8;
			contentHeight = (lineRanges.length > 10 ? font.charHeight * 11 : font.charHeight * (lineRanges.length + 2)) + 8;
			bottomY = contentY + contentHeight + 16 + 1;
		}
		
		lines = lineRanges.length * (font.charHeight + font.lineGap) - font.lineGap;
		pendingAction = -1;
		
		if (lines > this.contentHeight)
			scrollable = true;
		
		if (this.kind == 4 || this.kind == 6) {
			scrollable = true;
		}
		
		visibleRows = this.contentHeight / (font.charHeight + font.lineGap);
		
		switch (this.style) {
		case 2: {
			// 文本竖直方向居中
			contentY += (contentHeight - lines - 24 - 8) >> 1;
			inputY = contentY + lines + 8;
			break;
		}
		case 3: {
			// 内容的竖直方向居中
			int centerOffset = (contentHeight - (10 * (font.charHeight + font.lineGap) - font.lineGap) - 24 - 8) >> 1;
			contentY = top - centerOffset;
			bottomY = contentY + contentHeight + 16 + 16;
			break;
		}
		}
	}
	
	/*
	 * 画出画面
	 */
	public final void paint(Graphics g) {
		g.setClip(0, 0, 240, 320);
		if (this.style == 0) {
			g.setColor(0xff000000);
			g.fillRect(0, 0, 240, 320);
		}
		else if (this.style == 3) {
			g.setColor(GameCanvas.panelColors[GameCanvas.colorIndices[GameCanvas.colorScheme]]);
			g.fillRect(this.left - 4, this.contentY - 8, contentWidth + 8 , contentHeight + 16);
			g.setColor(0);
			g.drawRect(this.left - 4 - 1, this.contentY - 8, contentWidth + 8 + 1, contentHeight + 16 + 1);
		} else {
			GameCanvas.drawBackground(g);
		}

		if (style == 4) {
			paintIcons(g);
		}
		if (title != null && !title.equals("")) {
			if(this.kind != 4 && this.kind != 6)
				font.drawChars(g, title, 0, 4, 240, 22, 3);
			else GameCanvas.titleFont.drawChars(g, title, 0, 4, 240, 22, 3);
		}
		
		g.setClip(left, contentY, this.style == 4 ? 240 : contentWidth, contentHeight);
		switch (kind) {
		case 0:
		case 1:
		case 2: {
			// 绘制表示文字的画面
			if (scrollable)
				font.drawLines(g, text, lineRanges, left, contentY - pageOffset
						% (font.charHeight + font.lineGap), contentWidth, 1,
						pageOffset / (font.charHeight + font.lineGap), visibleRows + 1);
			else
				// 绘制来源不足一页的文字的画面
				font.drawChars(g, text, left, contentY, contentWidth, contentHeight, 3);
			break;
		}
		case 3: {
			// 绘制输入文字的画面
			font.drawChars(g, text, left, contentY, contentWidth, contentHeight, 17);
			break;
		}
		case 4:
			// 绘制列表画面
		case 6:
			// 绘制支援平面列表画面
			paintItemList(g);
			break;
		}
		
		g.setClip(0, 0, 240, 320);
		// 分区处理
		switch (kind) {
		case 3: {
			// 绘制输入文字的画面
			g.setColor(0xff000000);
			g.drawRect(4, inputY - 1, 232, 26);
			String str = "_";
			
			if (GameCanvas.input.textBuffer.toString().length() > 7)
				str = "";
			
			font.drawString(g, GameCanvas.input.textBuffer.toString() + str, 4, inputY, 232, 24, 3);
			break;
		}
		}
		
		if (scrollable) {
			g.setColor(0xff000000);
			for (int i = 0; i < inset; i++) {
				int k = 240 - (doubleInset - i * 2) >> 1;
				g.drawLine(k, headerY + inset - i - 1, k + doubleInset - i
						* 2 - 1, headerY + inset - i - 1);
				g.drawLine(k, bottomY - inset + i, k + doubleInset - i * 2 - 1,
						bottomY - inset + i);
			}
		}
		
		if (kind != 2 && this.style != 3)
			GameCanvas.drawSoftKeys(g, flags);
	}
	
	private void handleScrollKey() {
		if (this.kind == 4 || this.kind == 6) {
			if (pendingAction == 3) {
				scrollY--;
				if (scrollY < 0) {
					scrollY = 0;
				}
			}
			if (pendingAction == 4) {
				scrollY++;
				if (scrollY > maxScrollY) {
					scrollY = maxScrollY;
				}
			}
		}
	}
	
	private void layoutDetailed() {
		rowHeight = font.charHeight + font.lineGap + font.charHeight + 10;
		int totalRows = GameCanvas.rankings.length;
		visibleCount = contentHeight / rowHeight;
		scrollable = visibleCount < totalRows;
		visibleCount = scrollable ? visibleCount : totalRows;
		maxScrollY = (totalRows - visibleCount) * rowHeight;
		if (GameCanvas.rankings[totalRows - 1].rank > 6) {
			maxScrollY += rowHeight;
		}
	}
	
	private void layoutPlain() {
		rowHeight = font.charHeight + font.lineGap + font.charHeight + 10;
		int totalRows = GameCanvas.records.length;
		visibleCount = contentHeight / rowHeight;
		scrollable = visibleCount < totalRows;
		visibleCount = scrollable ? visibleCount : totalRows;
		maxScrollY = (totalRows - visibleCount) * rowHeight;
	}
	
	private void paintItemList(Graphics g) {
		if (kind == 6) {
			layoutPlain();
		} else {
			layoutDetailed();
		}
		int startY = 160 - (visibleCount * rowHeight >> 1);
		if (!scrollable) {
			paintRows(g, 0, startY, 240);
		} else {
			g.setClip(0, startY, 240, visibleCount * rowHeight);
			paintRows(g, 0, startY, 240);
			g.setClip(0, 0, 240, 320);
		}
		g.setClip(0, 0, 240, 320);
	}
	
	private void paintRows(Graphics g, int startX, int startY, int viewWidth) {
		if (kind == 6) {
			paintNumberedRows(g, startX, startY, viewWidth);
			return;
		}
		int totalRows = GameCanvas.rankings.length;
		int colWidth = font.charHeight * 5;
		int contentWidth = 240 - (rowMarginX * 2);
		int pad = 0;
		for (int i = 0; i < totalRows; i++) {
			if (GameCanvas.playerRank == GameCanvas.rankings[i].rank) {
				g.setColor(0xff006bd5);
				g.fillRect(rowMarginX, startY + i * rowHeight - scrollY,
						contentWidth, rowHeight - 5);
				g.setColor(0xff9eccf9);
				g.fillRect(rowMarginX + 1,
						startY + i * rowHeight - scrollY + 1,
						contentWidth - 2, rowHeight - 5 - 2);
				g.setColor(0xff006bd5);
				g.drawLine(rowMarginX, startY + i * rowHeight + font.charHeight
						+ font.lineGap + 2 - scrollY, contentWidth + rowMarginX - 2,
						startY + i * rowHeight + font.charHeight + font.lineGap + 2
								- scrollY);
				g.drawLine(startX + colWidth - 5,
						startY + i * rowHeight + pad - scrollY, startX
								+ colWidth - 5, startY + i * rowHeight + pad
								- scrollY + (rowHeight - 5) - 2);
				font.setStyle(0);
			} else {
				g.setColor(0xff5589bd);
				g.fillRect(rowMarginX, startY + i * rowHeight - scrollY,
						contentWidth, rowHeight - 5);
				g.setColor(0xff2370bd);
				g.fillRect(rowMarginX + 1,
						startY + i * rowHeight + pad - scrollY + 1,
						contentWidth - 2, rowHeight - 5 - 2);
				g.setColor(0xff5589bd);
				g.drawLine(rowMarginX, startY + i * rowHeight + font.charHeight
						+ font.lineGap + 2 - scrollY, contentWidth + rowMarginX - 2,
						startY + i * rowHeight + font.charHeight + font.lineGap + 2
								- scrollY);
				g.drawLine(startX + colWidth - 5,
						startY + i * rowHeight + pad - scrollY, startX
								+ colWidth - 5, startY + i * rowHeight + pad
								- scrollY + (rowHeight - 5) - 2);
				font.setStyle(1);
			}
			font.drawString(g, Integer.toString(GameCanvas.rankings[i].rank), startX, startY + i
					* rowHeight + pad + 2 - scrollY, colWidth, 1000, 17);
			font.drawString(g, GameCanvas.rankings[i].name, startX + colWidth, startY + i
					* rowHeight + pad + 2 - scrollY, colWidth, 1000, 20);
			font.drawString(g, GameCanvas.rankings[i].label, startX, startY + i * rowHeight
					+ font.charHeight + font.lineGap + 2 - scrollY, startX + colWidth, 1000,
					17);
			font.drawString(g, "" + GameCanvas.rankings[i].score, startX + colWidth, startY + i
					* rowHeight + pad + 2 + font.charHeight + font.lineGap - scrollY, viewWidth
					- colWidth, 1000, 20);
		}
	}
	
	private void paintNumberedRows(Graphics g, int startX, int startY,
			int viewWidth) {
		int totalRows = GameCanvas.records.length;
		int colWidth = font.charHeight * 5;
		int contentWidth = 240 - (rowMarginX * 2);
		int pad = font.lineGap * spacingScale;
		int pad2 = 0;
		for (int i = 0; i < totalRows; i++) {
			if (i == 0) {
				g.setColor(0xff006bd5);
				g.fillRect(rowMarginX, startY + i * rowHeight - scrollY,
						contentWidth, rowHeight - 5);
				g.setColor(0xff9eccf9);
				g.fillRect(rowMarginX + 1,
						startY + i * rowHeight - scrollY + 1,
						contentWidth - 2, rowHeight - 5 - 2);
				g.setColor(0xff006bd5);
				g.drawLine(rowMarginX, startY + i * rowHeight + font.charHeight
						+ font.lineGap + 2 - scrollY, contentWidth + rowMarginX - 2,
						startY + i * rowHeight + font.charHeight + font.lineGap + 2
								- scrollY);
				g.drawLine(startX + colWidth - 5,
						startY + i * rowHeight + pad2 - scrollY, startX
								+ colWidth - 5, startY + i * rowHeight + pad2
								- scrollY + (rowHeight - 5) - 3 - font.charHeight);
				font.setStyle(0);
			} else {
				g.setColor(0xff5589bd);
				g.fillRect(rowMarginX, startY + i * rowHeight - scrollY,
						contentWidth, rowHeight - 5);
				g.setColor(0xff2370bd);
				g.fillRect(rowMarginX + 1, startY + i * rowHeight
						- scrollY + 1, contentWidth - 2,
						rowHeight - 5 - 2);
				g.setColor(0xff5589bd);
				g.drawLine(rowMarginX, startY + i * rowHeight + font.charHeight
						+ font.lineGap + 2 - scrollY, contentWidth + rowMarginX - 2,
						startY + i * rowHeight + font.charHeight + font.lineGap + 2
								- scrollY);
				g.drawLine(startX + colWidth - 5,
						startY + i * rowHeight + pad2 - scrollY, startX
								+ colWidth - 5, startY + i * rowHeight + pad2
								- scrollY + (rowHeight - 5) - 3 - font.charHeight);
				font.setStyle(1);
			}
			font.drawString(g, i + 1 + "", startX, startY + i * rowHeight + pad2
					+ 2 - scrollY, colWidth, 1000, 17);
			font.drawString(g, GameCanvas.labels[7] + " " + GameCanvas.recordLevels[i], startX + colWidth, startY + i
					* rowHeight + pad2 + font.charHeight + pad + 2 - scrollY,
					colWidth << 1, 1000, 20);
			font.drawString(g, GameCanvas.records[i] + "", contentWidth - startX - colWidth >> 1,
					startY + i * rowHeight + pad2 + 2 - scrollY,
					viewWidth - colWidth, 1000, 17);
		}
	}
	
	private void paintIcons(Graphics g2) {
		if (Assets.primaryIcons == null || Assets.secondaryIcons == null) {
			return;
		}
		g2.setClip(0, contentY + 4, 240, contentHeight - 4 - 4 + 4);
		for (int i = 0; i < iconIds.length; i++) {
			int iconY = 0;
			IconSheet iconRef = Assets.primaryIcons;
					
			switch (i) {
			case 0:
				iconY = contentY + 4 - (scrollY >> 8) + iconOffsets[i * 2 + 1]
						- (Assets.primaryIcons.frameHeight(3) >> 1) + (font.charHeight >> 2) + (font.lineGap >> 1)
						- pageOffset;
				iconRef = Assets.primaryIcons;
				iconRef.drawFrame(g2, 3, 1, iconY, (byte) 0);
				break;
			case 1:
				iconY = contentY + 4 - (scrollY >> 8) + iconOffsets[i * 2 + 1]
						- (Assets.primaryIcons.frameHeight(1) >> 1) + (font.charHeight >> 1) + (font.lineGap >> 1)
						- pageOffset;
				iconRef = Assets.primaryIcons;
				iconRef.drawFrame(g2, 1, 1, iconY, (byte) 0);
				break;
			case 2:
				iconY = contentY + 4 - (scrollY >> 8) + iconOffsets[i * 2 + 1]
						- (Assets.secondaryIcons.frameHeight(4) >> 1) + (font.charHeight >> 1) + (font.lineGap >> 1)
						- pageOffset;
				iconRef = Assets.secondaryIcons;
				iconRef.drawFrame(g2, 4, 1, iconY, (byte) 0);
				break;
			case 3:
				iconY = contentY + 4 - (scrollY >> 8) + iconOffsets[i * 2 + 1]
						- (Assets.primaryIcons.frameHeight(0) >> 1) + (font.charHeight >> 1) + (font.lineGap >> 1)
						- pageOffset;
				iconRef = Assets.primaryIcons;
				iconRef.drawFrame(g2, 0, 1, iconY, (byte) 0);
				break;
			case 4:
				iconY = contentY + 4 - (scrollY >> 8) + iconOffsets[i * 2 + 1]
						- (Assets.secondaryIcons.frameHeight(0) >> 1) + (font.charHeight >> 1) + (font.lineGap >> 1)
						- pageOffset;
				iconRef = Assets.secondaryIcons;
				iconRef.drawFrame(g2, 0, 1, iconY, (byte) 0);
				break;
			case 5:
				iconY = contentY + 4 - (scrollY >> 8) + iconOffsets[i * 2 + 1]
						- (Assets.secondaryIcons.frameHeight(2) >> 1) + (font.charHeight >> 1) + (font.lineGap >> 1)
						- pageOffset;
				iconRef = Assets.secondaryIcons;
				iconRef.drawFrame(g2, 2, 1, iconY, (byte) 0);
				break;
			}
		}
		g2.setClip(0, 0, 240, 320);
	}
	/**
	 * 显示列表屏幕开始
	 * 
	 * @param listType
	 *            列表类别
	 * @param screenStyle
	 *            屏幕风格
	 * @param content
	 *            要显示的内容,要在屏幕中显示的每一行应该用一个变量分隔
	 * @param title
	 *            标题
	 * @param aFont
	 *            字体
	 * @return 动作结果
	 */
	public static int runScreen(int listType, int screenStyle,
			char[] content, char[] title, BitmapFont aFont, GameCanvas c,
			int cmdFlags) {
		c.listScreen = new ListScreen(listType, screenStyle, content, title,
				aFont, c, cmdFlags);
		c.listScreen.runLoop();
		int ret = c.listScreen.result;
		c.listScreen = null;
		System.gc();
		return ret;
	}
	
	public static String promptText(char[] title, char[] hint,BitmapFont font, GameCanvas c, int limit, int maxLength) {
		GameCanvas.input.setTextInput(true, maxLength);
		if (GameCanvas.input.textBuffer.length() > 0) {
			GameCanvas.input.textBuffer.delete(0, GameCanvas.input.textBuffer.length());
		}
		c.listScreen = new ListScreen(3, 2, title, hint, font, c, 4);
		c.listScreen.runLoop();
		GameCanvas.input.setTextInput(false, 0);
		c.listScreen = null;
		System.gc();
		return GameCanvas.input.textBuffer.toString();
	}
	
	public static void showWhileLoading(char[] content, char[] title, BitmapFont aFont, Thread loader, GameCanvas c) throws Exception {
		c.listScreen = new ListScreen(2, 1, content, title, aFont, c, -1);
		c.repaint();
		c.serviceRepaints();
		loader.join();
		c.listScreen = null;
		System.gc();
	}
	
	/*
	 * 每个逻辑帧更新滚动和命令标志
	 */
	private final void update() {
		if (scrollable) {
			if (pendingAction == 1) {
				scrollUp();
			} else if (pendingAction == 2) {
				scrollDown();
			}else if(pendingAction==4||pendingAction==3){
					handleScrollKey();
			}
		}

		switch (kind) {
		case 3: {
			if (GameCanvas.input.textBuffer.length() == 0) {
				flags = 4;
			}
			else if (GameCanvas.input.textBuffer.length() < 3) {
				flags = 8;
			}
			else if (GameCanvas.input.textBuffer.length() >= 3) {
				flags = 9;
			}
			
			break;
		}
		}
	}
	
	/**
	 * 根据文本生成图片的坐标
	 */
	private void initIcons() {
		int icons[] = { 3, 1, 4, 0, 0, 2 };
		int offsetsAll[] = { 0, 0, 0, 0, 0, 0 };
		
		/* 确定使用的图标的个数 */
		int iconCount = icons.length;
		int[] dollarPositions = new int[iconCount];
		iconIds = icons;
		iconOffsets = new int[iconIds.length * 2];
		iconWidth = 0;
		for (int i = 0; i < icons.length; i++) {
			IconSheet iconRef = null;
			
			switch (i) {
			case 0:
				iconRef = Assets.primaryIcons;
				break;
			case 1:
				iconRef = Assets.primaryIcons;
				break;
			case 2:
				iconRef = Assets.secondaryIcons;
				break;
			case 3:
				iconRef = Assets.primaryIcons;
				break;
			case 4:
				iconRef = Assets.secondaryIcons;
				break;
			case 5:
				iconRef = Assets.secondaryIcons;
				break;
			default:
				iconRef = Assets.secondaryIcons;
				break;
			}
			if (iconRef.frameWidth(icons[i]) > iconWidth && offsetsAll[i] >= 0) {
				iconWidth = iconRef.frameWidth(icons[i]);
			}
		}
		left += iconWidth;
		contentWidth -= iconWidth << 1;
		lineRanges = font.wrapLines(text, contentWidth);
		
		/* 以下进行偏移量的处理 */
		for (int j = 0; j < offsetsAll.length; j++) {
			iconOffsets[2 * j + 0] = offsetsAll[j];
		}
		/* 以上进行偏移量的处理 */
		
		/* 以下生成图片坐标 */
		/* 记录每个'$'的位置并替换为空格 */
		int count = 0;
		for (int i = 0; i < text.length; i++) {
			if (text[i] == '$') {
				dollarPositions[count] = i;
				count++;
				text[i] = ' ';
			}
		}
		
		/* 以上得到了position，可以生成图片的坐标了 */
		
		visibleRows = (contentHeight - 4 - 4) / (font.lineGap + font.charHeight);
		/* 准备竖直方向居中 */
		int verticalShift = 0;
		if (lineRanges.length < visibleRows) {
			verticalShift = ((visibleRows - this.lineRanges.length) * (font.lineGap + font.charHeight)) >> 1;
		}
		
		for (int i = 0; i < dollarPositions.length; i++) {
			for (int k = 0; k < lineRanges.length; k++) {
				if (dollarPositions[i] >= lineRanges[k][0]
						&& dollarPositions[i] <= lineRanges[k][1]) {
					iconOffsets[i * 2 + 1] = k * (font.charHeight + font.lineGap) + verticalShift;
				}
			}
		}
	}
	private void processKeys() {
		if (GameCanvas.input == null) {
			return;
		}
		
		while (GameCanvas.input.hasEvents) {
			
			pendingAction = -1;
			char keyCode = GameCanvas.input.nextKey();
			switch (GameCanvas.input.eventType) {
			case 0: {
				switch (keyCode) {
				case '\0':
				case '\u0002':
				case '5': {
					boolean release = false;
					switch (this.kind) {
					case 6:
					case 0:
					case 3:
					case 4: {
						if ((flags & 1) == 1) {
							release = true;
						}
						break;
					}
					case 1: {
						this.result = 1;
						release = true;
						break;
					}
					}
					if (release) {
						this.running = false;
					}
					break;
				}
				
				case '\u0001': {
					switch (this.kind) {
					case 4:
					case 6:
					case 0: {
						if ((flags & 4) == 4) {
							this.running = false;
						}
						break;
					}
					case 1: {
						this.result = 2;
						this.running = false;
						break;
					}
					case 3: {
						deleteLastChar();
						break;
					}
					}
					
					break;
				}
				case '\t':
					deleteLastChar();
					break;
				/* 上 */
				case '\u0005': 
				case '2': {
					if (scrollable) {
						switch (kind) {
						case 4:
						case 6:
							pendingAction = 3;
							handleScrollKey();
							break;
						default:
							pendingAction = 1;
							scrollUp();
							break;
						}
					}
					break;
				}
				/* 下 */
				
				case '\u0006': 
				case '8': {
					if (scrollable) {
						switch (kind) {
						case 4:
						case 6:
							pendingAction = 4;
							handleScrollKey();
							break;
						default:
							pendingAction = 2;
							scrollDown();
							break;
						}
					}
					break;
				}
				}
				
				break;
			}
			case 1: {
				pendingAction = -1;
				break;
			}
			}
		}
		GameCanvas.input.eventType = -100;
	}
	
	private final void deleteLastChar() {
		if (GameCanvas.input.textBuffer.length() > 0)
			GameCanvas.input.textBuffer.deleteCharAt(GameCanvas.input.textBuffer.length() - 1);
		else
			running = false;
	}
	
	/**
	 * 文本画面滚动
	 */
	private final void scrollDown() {
		pageOffset += 2;
		if (pageOffset >= (lineRanges.length - visibleRows)
				* (font.charHeight + font.lineGap)) {
			pageOffset = (lineRanges.length - visibleRows)
					* (font.charHeight + font.lineGap);
		}
	}
	
	private final void scrollUp() {
		/* 确保offset非负 */
		pageOffset -= 2;
		if (pageOffset < 0) {
			pageOffset = 0;
		}
	}
	
	/*
	 * Run the list screen loop. This returns once a command stops the screen
	 * or the game is no longer running.
	 */
	private void runLoop() {
		GameCanvas.input.reset();
		GameCanvas.lastTickTime = System.currentTimeMillis();
		GameCanvas.tickAccumulator = 0;
		running = true;
		while (running && GameCanvas.gameRunning) {
			GameCanvas.needsRepaint = false;
			GameCanvas.tickAccumulator += canvas.elapsedMillis();
			while (GameCanvas.tickAccumulator > 50 && running) {
				GameCanvas.needsRepaint = true;
				update();
				GameCanvas.tickAccumulator -= 50;
			}
			
			if (GameCanvas.needsRepaint) {
				canvas.repaint();
				canvas.serviceRepaints();
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			processKeys();
		}
		GameCanvas.input.reset();
	}
}
