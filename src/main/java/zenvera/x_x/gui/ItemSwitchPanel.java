/*
 * Builds and drives the Item Switch settings UI: a small three-row side panel, plus a larger
 * main-window screen used while adding, adjusting or editing per-item texture and model overrides
 * stored in ItemSwitchModule. A single View state machine picks which render and click method
 * runs, and the render and click methods for one view rebuild the same layout from the same
 * constants. That is why their coordinates must be kept in step. Shared fields hold the scroll
 * offset, search text and item being edited. Render calls clamp scrollY before click handlers use
 * it. The full vanilla item list and the variant preview textures are built on first use and
 * cached in static fields.
 */
package zenvera.x_x.gui;

import zenvera.x_x.X_x;
import zenvera.x_x.module.impl.ItemSwitchModule;
import zenvera.x_x.util.CustomItemTextures;

import java.awt.Desktop;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_7923;

import org.lwjgl.glfw.GLFW;

/**
 * Item Switch panel.
 * MAIN: Add item / Adjust items / Open texture folder.
 */
public final class ItemSwitchPanel {
	/**
	 * Panel width in pixels. The side-panel rows, their hover band and the hit tests are all inset
	 * 6 pixels from each edge of this width.
	 */
	public static final int WIDTH = 200;
	private static final int ROW = 18;
	/**
	 * Height reserved above panel content; also the HEADER + PAD height returned while a
	 * main-window view is active.
	 */
	private static final int HEADER = 30;
	private static final int PAD = 8;
	private static final int MAX_BODY = 280;
	private static final int MAIN_SEARCH_H = 18;
	/**
	 * Top of the grid or list area, 68 pixels below the window top, which clears the header
	 * (separator at 39) and the search row at 46..64.
	 */
	private static final int MAIN_TOP = HEADER + 38;
	private static final int GRID_COLS = 5;
	private static final int GRID_GAP = 4;
	/**
	 * Height of one grid cell. The icon sits 4 pixels from the top and the label 12 pixels from
	 * the bottom; cells repeat every GRID_CELL_H + GRID_GAP = 46 pixels.
	 */
	private static final int GRID_CELL_H = 42;
	private static final int ICON = 16;

	/**
	 * Row height for the Adjust and model-pick lists. Those rows step by LIST_ROW_H + 2 = 24
	 * pixels in both render and click code.
	 */
	private static final int LIST_ROW_H = 22;
	/**
	 * Row height for the Texture, Model, Enabled, Model mode and Remove rows in the Edit view.
	 */
	private static final int EDIT_ROW_H = 20;

	/**
	 * MAIN is the only view drawn inside the side panel. Every other value takes over the main
	 * window.
	 */
	private enum View {
		MAIN,
		ADD,
		ADJUST,
		EDIT,
		MODEL_PICK,
		TEXTURE_PICK
	}

	private View view = View.MAIN;
	/** View to return to after editing; lets Edit work from both Add and Adjust. */
	private View editReturnView = View.MAIN;
	/**
	 * Scroll offset shared by every view. Render methods clamp it into 0..maxScrollY, and most
	 * view changes reset it to 0.
	 */
	private int scrollY;
	/**
	 * Recomputed by each render from content height minus visible height, so scroll handlers clamp
	 * against the last drawn view.
	 */
	private int maxScrollY;
	/**
	 * Current search text, kept under 48 characters by handleChar and cleared on most view
	 * changes.
	 */
	private String searchQuery = "";
	/**
	 * True while the search field takes key and character input; it also adds the trailing "_"
	 * caret and the field highlight.
	 */
	private boolean editingSearch;
	/**
	 * Bare item path (no namespace) of the item open in Edit, Model pick or Texture pick. When
	 * null, those views fall back on the next render.
	 */
	private String editingItemId;

	/** Lazily built list of all vanilla items. */
	private static List<ItemEntry> allItemsCache;

	/** Cache of variant texture identifiers by textureId. */
	private static final Map<String, class_2960> variantPreviewIds = new HashMap<>();

	/**
	 * Resets every piece of view and search state so the panel always reopens on the MAIN menu,
	 * and makes sure the texture folder exists before it can be opened.
	 */
	void onOpen() {
		view = View.MAIN;
		scrollY = 0;
		searchQuery = "";
		editingSearch = false;
		editingItemId = null;
		editReturnView = View.MAIN;
		CustomItemTextures.ensureFolderExists();
	}

	/**
	 * Saves the module through saveAndSync when one is given. It then drops search focus and
	 * returns to MAIN; unlike onOpen, the search text and scroll are left as they are.
	 */
	void onClose(ItemSwitchModule module) {
		if (module != null) module.saveAndSync();
		editingSearch = false;
		view = View.MAIN;
	}

	/**
	 * True for every view except MAIN.
	 */
	boolean isOccupyingMainWindow() {
		return view == View.ADD || view == View.ADJUST || view == View.EDIT || view == View.MODEL_PICK || view == View.TEXTURE_PICK;
	}

	/**
	 * In a main-window view the panel shrinks to header plus padding. On MAIN the body is three
	 * rows, so the height is 30 + 54 + 8 = 92; MAX_BODY caps the body at 280.
	 */
	int computeHeight(ItemSwitchModule module) {
		if (isOccupyingMainWindow()) {
			return HEADER + PAD;
		}
		int body = view == View.MAIN ? ROW * 3 : ROW;
		return HEADER + Math.min(body, MAX_BODY) + PAD;
	}

	/**
	 * Dispatches main-window drawing by view; MAIN draws nothing here because the side panel
	 * handles it.
	 */
	void renderMainWindow(class_332 context, class_327 tr, ItemSwitchModule module,
						  int winX, int winY, int winW, int winH, int mouseX, int mouseY,
						  int textActive, int textInactive, int separator) {
		switch (view) {
			case ADD, ADJUST -> renderMainWindowGrid(context, tr, module, winX, winY, winW, winH, mouseX, mouseY, textActive, textInactive, separator);
			case EDIT -> renderMainWindowEdit(context, tr, module, winX, winY, winW, winH, mouseX, mouseY, textActive, textInactive, separator);
			case MODEL_PICK -> renderMainWindowModelPick(context, tr, module, winX, winY, winW, winH, mouseX, mouseY, textActive, textInactive, separator);
			case TEXTURE_PICK -> renderMainWindowTexturePick(context, tr, module, winX, winY, winW, winH, mouseX, mouseY, textActive, textInactive, separator);
			default -> {
			}
		}
	}

	/**
	 * ADJUST shares this entry with ADD but is handed straight to the list renderer. What follows
	 * draws the Add grid of all vanilla items filtered by the search.
	 */
	private void renderMainWindowGrid(class_332 context, class_327 tr, ItemSwitchModule module,
									  int winX, int winY, int winW, int winH, int mouseX, int mouseY,
									  int textActive, int textInactive, int separator) {
		if (view == View.ADJUST) {
			renderMainWindowAdjustList(context, tr, module, winX, winY, winW, winH, mouseX, mouseY, textActive, textInactive, separator);
			return;
		}

		String title = "Add Item";
		String searchPlaceholder = "Search items...";

		drawMainHeader(context, tr, winX, winY, winW, mouseX, mouseY, title, textActive, textInactive, separator);

		// This rectangle must match the one tested in the click handlers, or clicks would miss the
		// visible search field.
		boolean searchHover = hoverRect(mouseX, mouseY, winX + 10, winY + 46, winW - 20, MAIN_SEARCH_H);
		if (searchHover || editingSearch) {
			context.method_25294(winX + 10, winY + 46, winX + winW - 10, winY + 46 + MAIN_SEARCH_H, 0x22FFFFFF);
		}
		// Shows the placeholder only when the query is empty and not focused. While focused, "_"
		// is appended as a caret even to an empty query.
		String shown = searchQuery.isEmpty() && !editingSearch ? searchPlaceholder : searchQuery + (editingSearch ? "_" : "");
		int searchCol = (!editingSearch && !searchHover) ? textInactive : textActive;
		context.method_51439(tr, class_2561.method_43470(shown), winX + 14, winY + 50, searchCol, false);

		int gridX = winX + 10;
		int gridW = winW - 20;
		int gridY = winY + MAIN_TOP;
		int gridBottom = winY + winH - PAD;
		int contentH = gridBottom - gridY;

		List<ItemEntry> items = filteredItems(searchQuery);
		// Items already present as keys in the override map count as added. They are drawn dimmed
		// and ignore clicks.
		Set<String> added = module.getItemTextureOverrides().keySet();
		// Example: with gridW 180, cellW = (180 - 4 * 4) / 5 = 32 pixels.
		int cellW = gridCellWidth(gridW);

		if (items.isEmpty()) {
			context.method_51439(tr, class_2561.method_43470("No items found"), gridX + 4, gridY + 8, textInactive, false);
			maxScrollY = 0;
			scrollY = 0;
			return;
		}

		// Ceiling division for the row count: 23 items give (23 + 4) / 5 = 5 rows, so bodyH = 5 *
		// 46 = 230.
		int rows = (items.size() + GRID_COLS - 1) / GRID_COLS;
		int bodyH = rows * (GRID_CELL_H + GRID_GAP);
		// Clamping here keeps scrollY valid when the filtered list shrinks after typing. The click
		// handler then reuses the clamped value.
		maxScrollY = Math.max(0, bodyH - contentH);
		scrollY = class_3532.method_15340(scrollY, 0, maxScrollY);

		// Restricts drawing to the grid rectangle so partly scrolled cells are cut off, and it is
		// closed at the end of the loop. The early return above happens before this call.
		context.method_44379(gridX, gridY, gridX + gridW, gridBottom);
		int y = gridY - scrollY;
		for (int i = 0; i < items.size(); i++) {
			ItemEntry entry = items.get(i);
			int col = i % GRID_COLS;
			int row = i / GRID_COLS;
			int cellX = gridX + col * (cellW + GRID_GAP);
			int cellY = y + row * (GRID_CELL_H + GRID_GAP);
			// Skips cells wholly above or below the visible area to avoid drawing items that would
			// be clipped anyway.
			if (cellY + GRID_CELL_H < gridY || cellY > gridBottom) {
				continue;
			}
			boolean already = added.contains(entry.itemId);
			boolean cellHover = mouseX >= cellX && mouseX < cellX + cellW && mouseY >= cellY && mouseY < cellY + GRID_CELL_H;
			// The added-state fill takes priority over the hover fill, so an already added cell
			// shows no hover feedback.
			int fill = already ? 0xFF1A1A20 : cellHover ? 0xFF28282C : 0xFF18181A;
			context.method_25294(cellX, cellY, cellX + cellW, cellY + GRID_CELL_H, fill);

			// Centres the 16-pixel icon horizontally inside the cell; method_51431 draws the
			// stack's overlay at the same spot.
			int iconX = cellX + (cellW - ICON) / 2;
			int iconY = cellY + 4;
			if (!entry.stack.method_7960()) {
				context.method_51427(entry.stack, iconX, iconY);
				context.method_51431(tr, entry.stack, iconX, iconY);
			}

			// Example: "diamond_sword" becomes "diamond_..". The label is centred but kept at
			// least 2 pixels from the cell's left edge when it is wider than the cell.
			String label = truncate(entry.itemId, 10);
			int lw = tr.method_27525(class_2561.method_43470(label));
			context.method_51439(tr, class_2561.method_43470(label), cellX + Math.max(2, (cellW - lw) / 2), cellY + GRID_CELL_H - 12, already ? textInactive : textActive, false);
		}
		context.method_44380();
	}

	/**
	 * Lists only configured items, one row each, with a preview that follows the item's model-mode
	 * and texture settings. Clicking a row opens Edit.
	 */
	private void renderMainWindowAdjustList(class_332 context, class_327 tr, ItemSwitchModule module,
											int winX, int winY, int winW, int winH, int mouseX, int mouseY,
											int textActive, int textInactive, int separator) {
		String title = "Adjust Items";
		String searchPlaceholder = "Search configured...";

		drawMainHeader(context, tr, winX, winY, winW, mouseX, mouseY, title, textActive, textInactive, separator);

		boolean searchHover = hoverRect(mouseX, mouseY, winX + 10, winY + 46, winW - 20, MAIN_SEARCH_H);
		if (searchHover || editingSearch) {
			context.method_25294(winX + 10, winY + 46, winX + winW - 10, winY + 46 + MAIN_SEARCH_H, 0x22FFFFFF);
		}
		String shown = searchQuery.isEmpty() && !editingSearch ? searchPlaceholder : searchQuery + (editingSearch ? "_" : "");
		int searchCol = (!editingSearch && !searchHover) ? textInactive : textActive;
		context.method_51439(tr, class_2561.method_43470(shown), winX + 14, winY + 50, searchCol, false);

		int listX = winX + 10;
		int listW = winW - 20;
		int listY = winY + MAIN_TOP;
		int listBottom = winY + winH - PAD;
		int contentH = listBottom - listY;

		// Sorted case-insensitively by id, filtered on the lowercased display name plus id.
		List<ItemEntry> items = filteredConfiguredItems(module, searchQuery);
		if (items.isEmpty()) {
			context.method_51439(tr, class_2561.method_43470("No items configured"), listX + 4, listY + 8, textInactive, false);
			maxScrollY = 0;
			scrollY = 0;
			return;
		}

		// Each row takes LIST_ROW_H plus a 2-pixel gap; 10 items need 240 pixels.
		int bodyH = items.size() * (LIST_ROW_H + 2);
		maxScrollY = Math.max(0, bodyH - contentH);
		scrollY = class_3532.method_15340(scrollY, 0, maxScrollY);

		context.method_44379(listX, listY, listX + listW, listBottom);
		int y = listY - scrollY;
		for (int i = 0; i < items.size(); i++) {
			ItemEntry entry = items.get(i);
			int rowY = y + i * (LIST_ROW_H + 2);
			if (rowY + LIST_ROW_H < listY || rowY > listBottom) {
				continue;
			}
			boolean rowHover = hoverRect(mouseX, mouseY, listX, rowY, listW, LIST_ROW_H);
			if (rowHover) {
				context.method_25294(listX, rowY, listX + listW, rowY + LIST_ROW_H, 0x22FFFFFF);
			}
			drawConfiguredPreview(context, tr, module, entry.itemId, listX + 6, rowY + 3);
			context.method_51439(tr, class_2561.method_43470(entry.itemId), listX + 28, rowY + 6, textActive, false);
		}
		context.method_44380();
	}

	/**
	 * Lays out the header row, then Texture, Model, Enabled, Model mode and Remove rows. Each row
	 * starts 20 pixels after the previous one, matching the offsets handleMainEditClick
	 * recomputes.
	 */
	private void renderMainWindowEdit(class_332 context, class_327 tr, ItemSwitchModule module,
									  int winX, int winY, int winW, int winH, int mouseX, int mouseY,
									  int textActive, int textInactive, int separator) {
		// Covers the case where the item was removed or never set: rendering bounces back to the
		// view Edit was opened from.
		if (editingItemId == null) {
			view = editReturnView;
			return;
		}
		drawMainHeader(context, tr, winX, winY, winW, mouseX, mouseY, "Edit Item", textActive, textInactive, separator);

		int rowX = winX + 10;
		int rowW = winW - 20;
		// The item header row here is decorative; the click handler starts hit testing at 46 +
		// LIST_ROW_H + 10 = 78, where the Texture row begins.
		int y = winY + 46;

		boolean headerHover = hoverRect(mouseX, mouseY, rowX, y, rowW, LIST_ROW_H + 4);
		if (headerHover) {
			context.method_25294(rowX, y, rowX + rowW, y + LIST_ROW_H + 4, 0x22FFFFFF);
		}
		drawConfiguredPreview(context, tr, module, editingItemId, rowX + 6, y + 3);
		context.method_51439(tr, class_2561.method_43470(editingItemId), rowX + 28, y + 6, textActive, false);
		y += LIST_ROW_H + 10;

		// The texture name shown comes from CustomItemTextures.getDisplayName of the stored
		// texture id, cut to 28 characters.
		String tex = CustomItemTextures.getDisplayName(module.getItemTexture(editingItemId));
		if (hoverRect(mouseX, mouseY, rowX, y, rowW, EDIT_ROW_H)) {
			context.method_25294(rowX, y, rowX + rowW, y + EDIT_ROW_H, 0x22FFFFFF);
		}
		drawTexturePreviewForItem(context, tr, module, editingItemId, rowX + 6, y + 2);
		context.method_51439(tr, class_2561.method_43470("Texture: " + truncate(tex, 28)), rowX + 28, y + 5, textActive, false);
		y += EDIT_ROW_H;

		// An empty or missing model source is shown as the item itself, matching the "Same as
		// item" choice in the model picker.
		String model = module.getItemModelSource(editingItemId);
		if (model == null || model.isEmpty()) {
			model = editingItemId;
		}
		if (hoverRect(mouseX, mouseY, rowX, y, rowW, EDIT_ROW_H)) {
			context.method_25294(rowX, y, rowX + rowW, y + EDIT_ROW_H, 0x22FFFFFF);
		}
		// An unknown id yields the empty stack, in which case only the text label is drawn.
		class_1799 modelStack = stackForItemId(model);
		if (!modelStack.method_7960()) {
			context.method_51427(modelStack, rowX + 6, y + 2);
			context.method_51431(tr, modelStack, rowX + 6, y + 2);
		}
		context.method_51439(tr, class_2561.method_43470("Model: " + truncate(model, 30)), rowX + 28, y + 5, textActive, false);
		y += EDIT_ROW_H;

		drawMainCheckboxRow(context, tr, rowX, y, rowW, "Enabled", module.isItemEnabled(editingItemId), hoverRect(mouseX, mouseY, rowX, y, rowW, EDIT_ROW_H), textActive, textInactive);
		y += EDIT_ROW_H;
		drawMainCheckboxRow(context, tr, rowX, y, rowW, "Model mode", module.isItemUsingModelMode(editingItemId), hoverRect(mouseX, mouseY, rowX, y, rowW, EDIT_ROW_H), textActive, textInactive);
		y += EDIT_ROW_H;
		drawMainRow(context, tr, rowX, y, rowW, "Remove item", hoverRect(mouseX, mouseY, rowX, y, rowW, EDIT_ROW_H), 0xFFFF6B6B);

		// Edit has no scrollable content, so scrolling is zeroed each frame while it is shown.
		maxScrollY = 0;
		scrollY = 0;
	}

	/**
	 * Shows a list whose first row is always the edited item itself, followed by all vanilla items
	 * matching the search.
	 */
	private void renderMainWindowModelPick(class_332 context, class_327 tr, ItemSwitchModule module,
										   int winX, int winY, int winW, int winH, int mouseX, int mouseY,
										   int textActive, int textInactive, int separator) {
		// Falls back to EDIT, which itself falls back further on its own render if the item is
		// still null.
		if (editingItemId == null) {
			view = View.EDIT;
			return;
		}
		drawMainHeader(context, tr, winX, winY, winW, mouseX, mouseY, "Pick Model", textActive, textInactive, separator);

		boolean searchHover = hoverRect(mouseX, mouseY, winX + 10, winY + 46, winW - 20, MAIN_SEARCH_H);
		if (searchHover || editingSearch) {
			context.method_25294(winX + 10, winY + 46, winX + winW - 10, winY + 46 + MAIN_SEARCH_H, 0x22FFFFFF);
		}
		String shown = searchQuery.isEmpty() && !editingSearch ? "Search model..." : searchQuery + (editingSearch ? "_" : "");
		int searchCol = (!editingSearch && !searchHover) ? textInactive : textActive;
		context.method_51439(tr, class_2561.method_43470(shown), winX + 14, winY + 50, searchCol, false);

		int listX = winX + 10;
		int listW = winW - 20;
		int listY = winY + MAIN_TOP;
		int listBottom = winY + winH - PAD;
		int contentH = listBottom - listY;

		// The list is rebuilt the same way in handleMainModelPickClick, so index 0 is always the
		// "Same as item" row in both places.
		List<ItemEntry> items = new ArrayList<>();
		items.add(new ItemEntry(editingItemId, editingItemId, stackForItemId(editingItemId)));
		items.addAll(filteredItems(searchQuery));

		int bodyH = items.size() * (LIST_ROW_H + 2);
		maxScrollY = Math.max(0, bodyH - contentH);
		scrollY = class_3532.method_15340(scrollY, 0, maxScrollY);

		context.method_44379(listX, listY, listX + listW, listBottom);
		int y = listY - scrollY;
		for (int i = 0; i < items.size(); i++) {
			ItemEntry entry = items.get(i);
			int rowY = y + i * (LIST_ROW_H + 2);
			if (rowY + LIST_ROW_H < listY || rowY > listBottom) {
				continue;
			}
			boolean rowHover = hoverRect(mouseX, mouseY, listX, rowY, listW, LIST_ROW_H);
			if (rowHover) {
				context.method_25294(listX, rowY, listX + listW, rowY + LIST_ROW_H, 0x22FFFFFF);
			}
			if (!entry.stack.method_7960()) {
				context.method_51427(entry.stack, listX + 6, rowY + 3);
				context.method_51431(tr, entry.stack, listX + 6, rowY + 3);
			}
			// Row 0 is labelled "Same as item (id)"; all labels are cut to 34 characters.
			String label = i == 0 ? "Same as item (" + entry.itemId + ")" : entry.itemId;
			context.method_51439(tr, class_2561.method_43470(truncate(label, 34)), listX + 28, rowY + 6, textActive, false);
		}
		context.method_44380();
	}

	/**
	 * Shows a grid of every texture id from CustomItemTextures matching the search. The "default"
	 * entry is previewed with the item's own icon and the rest with their loaded PNG.
	 */
	private void renderMainWindowTexturePick(class_332 context, class_327 tr, ItemSwitchModule module,
											 int winX, int winY, int winW, int winH, int mouseX, int mouseY,
											 int textActive, int textInactive, int separator) {
		if (editingItemId == null) {
			view = View.EDIT;
			return;
		}
		drawMainHeader(context, tr, winX, winY, winW, mouseX, mouseY, "Pick Texture", textActive, textInactive, separator);

		boolean searchHover = hoverRect(mouseX, mouseY, winX + 10, winY + 46, winW - 20, MAIN_SEARCH_H);
		if (searchHover || editingSearch) {
			context.method_25294(winX + 10, winY + 46, winX + winW - 10, winY + 46 + MAIN_SEARCH_H, 0x22FFFFFF);
		}
		String shown = searchQuery.isEmpty() && !editingSearch ? "Search textures..." : searchQuery + (editingSearch ? "_" : "");
		int searchCol = (!editingSearch && !searchHover) ? textInactive : textActive;
		context.method_51439(tr, class_2561.method_43470(shown), winX + 14, winY + 50, searchCol, false);

		int gridX = winX + 10;
		int gridW = winW - 20;
		int gridY = winY + MAIN_TOP;
		int gridBottom = winY + winH - PAD;
		int contentH = gridBottom - gridY;

		// Matches against the lowercased display name and texture id together.
		List<String> textures = filteredTextures(searchQuery);
		if (textures.isEmpty()) {
			context.method_51439(tr, class_2561.method_43470("No textures found"), gridX + 4, gridY + 8, textInactive, false);
			maxScrollY = 0;
			scrollY = 0;
			return;
		}

		int cellW = gridCellWidth(gridW);
		int rows = (textures.size() + GRID_COLS - 1) / GRID_COLS;
		int bodyH = rows * (GRID_CELL_H + GRID_GAP);
		maxScrollY = Math.max(0, bodyH - contentH);
		scrollY = class_3532.method_15340(scrollY, 0, maxScrollY);

		class_1799 itemStack = stackForItemId(editingItemId);
		context.method_44379(gridX, gridY, gridX + gridW, gridBottom);
		int y = gridY - scrollY;
		for (int i = 0; i < textures.size(); i++) {
			String textureId = textures.get(i);
			int col = i % GRID_COLS;
			int row = i / GRID_COLS;
			int cellX = gridX + col * (cellW + GRID_GAP);
			int cellY = y + row * (GRID_CELL_H + GRID_GAP);
			if (cellY + GRID_CELL_H < gridY || cellY > gridBottom) {
				continue;
			}
			// The currently assigned texture gets its own fill and an active label colour, and its
			// fill overrides the hover fill.
			boolean selected = textureId.equals(module.getItemTexture(editingItemId));
			boolean cellHover = mouseX >= cellX && mouseX < cellX + cellW && mouseY >= cellY && mouseY < cellY + GRID_CELL_H;
			int fill = selected ? 0xFF2A2430 : cellHover ? 0xFF28282C : 0xFF18181A;
			context.method_25294(cellX, cellY, cellX + cellW, cellY + GRID_CELL_H, fill);

			int iconX = cellX + (cellW - ICON) / 2;
			int iconY = cellY + 4;
			// "default" has no PNG of its own, so its cell shows the vanilla item icon. If a
			// variant image fails to load, the cell is left without an icon.
			if ("default".equals(textureId)) {
				if (!itemStack.method_7960()) {
					context.method_51427(itemStack, iconX, iconY);
					context.method_51431(tr, itemStack, iconX, iconY);
				}
			} else {
				drawVariantTexture(context, textureId, iconX, iconY, ICON, ICON);
			}

			String label = truncate(CustomItemTextures.getDisplayName(textureId), 10);
			int lw = tr.method_27525(class_2561.method_43470(label));
			context.method_51439(tr, class_2561.method_43470(label), cellX + Math.max(2, (cellW - lw) / 2), cellY + GRID_CELL_H - 12, selected ? textActive : textInactive, false);
		}
		context.method_44380();
	}

	/**
	 * Draws the "< Back" label, a centred title and a one-pixel separator at y + 39. The back hit
	 * box here must match the one in handleMainWindowClick.
	 */
	private void drawMainHeader(class_332 context, class_327 tr, int winX, int winY, int winW,
								int mouseX, int mouseY, String title, int textActive, int textInactive, int separator) {
		boolean backHover = hoverRect(mouseX, mouseY, winX + 10, winY + 8, 48, 14);
		context.method_51439(tr, class_2561.method_43470("< Back"), winX + 12, winY + 10, backHover ? textActive : textInactive, false);
		class_2561 titleText = class_2561.method_43470(title);
		int titleW = tr.method_27525(titleText);
		context.method_51439(tr, titleText, winX + (winW - titleW) / 2, winY + 10, textActive, false);
		context.method_25294(winX + 10, winY + 39, winX + winW - 10, winY + 40, separator);
	}

	private void drawMainRow(class_332 context, class_327 tr, int x, int y, int w, String text, boolean hovered, int color) {
		if (hovered) {
			context.method_25294(x, y, x + w, y + EDIT_ROW_H, 0x22FFFFFF);
		}
		context.method_51439(tr, class_2561.method_43470(text), x + 6, y + 5, color, false);
	}

	/**
	 * Draws an 8-pixel box: filled in the accent colour with a 2-pixel-inset inner square when on,
	 * dark when off. The label uses the active colour only while hovered.
	 */
	private void drawMainCheckboxRow(class_332 context, class_327 tr, int x, int y, int w, String name, boolean on, boolean hovered, int active, int inactive) {
		if (hovered) {
			context.method_25294(x, y, x + w, y + EDIT_ROW_H, 0x22FFFFFF);
		}
		int box = 8;
		int bx = x + 6;
		int by = y + 6;
		context.method_25294(bx, by, bx + box, by + box, on ? 0xFFF0A7B8 : 0xFF2C2C30);
		context.method_49601(bx, by, box, box, 0xFF2C2C30);
		if (on) {
			context.method_25294(bx + 2, by + 2, bx + box - 2, by + box - 2, 0xFFF0A7B8);
		}
		int col = hovered ? active : inactive;
		context.method_51439(tr, class_2561.method_43470(name), x + 20, y + 5, col, false);
	}

	/**
	 * Returns false only for clicks outside the window, so callers can pass them on. Any click
	 * inside is consumed, including right and middle clicks, which do nothing.
	 */
	boolean handleMainWindowClick(ItemSwitchModule module, double mouseX, double mouseY, int button,
								  int winX, int winY, int winW, int winH) {
		if (!isInBounds(mouseX, mouseY, winX, winY, winW, winH)) {
			return false;
		}
		if (button != 0) {
			return true;
		}

		// The back button is checked before the view dispatch, so it works the same in every
		// main-window view.
		if (hoverRect(mouseX, mouseY, winX + 10, winY + 8, 48, 14)) {
			return handleMainBack();
		}

		return switch (view) {
			case ADD, ADJUST -> handleMainGridClick(module, mouseX, mouseY, winX, winY, winW, winH);
			case EDIT -> handleMainEditClick(module, mouseX, mouseY, winX, winY, winW);
			case MODEL_PICK -> handleMainModelPickClick(module, mouseX, mouseY, winX, winY, winW, winH);
			case TEXTURE_PICK -> handleMainTexturePickClick(module, mouseX, mouseY, winX, winY, winW, winH);
			default -> true;
		};
	}

	/**
	 * ADD and ADJUST return to MAIN and clear search state. EDIT returns to editReturnView and
	 * forgets the item. Both pickers return to EDIT with a fresh search.
	 */
	private boolean handleMainBack() {
		switch (view) {
			case ADD, ADJUST -> {
				view = View.MAIN;
				searchQuery = "";
				editingSearch = false;
				scrollY = 0;
			}
			// Scroll and search are not reset here, so the Add or Adjust view reappears with
			// whatever scroll its next render clamps to.
			case EDIT -> {
				view = editReturnView;
				editingItemId = null;
			}
			case MODEL_PICK -> {
				view = View.EDIT;
				searchQuery = "";
				editingSearch = false;
				scrollY = 0;
			}
			case TEXTURE_PICK -> {
				view = View.EDIT;
				searchQuery = "";
				editingSearch = false;
				scrollY = 0;
			}
			default -> view = View.MAIN;
		}
		return true;
	}

	/**
	 * Hit tests the search field, then the Adjust list or Add grid, using the same row and cell
	 * formulas as the renderers with the current scrollY.
	 */
	private boolean handleMainGridClick(ItemSwitchModule module, double mouseX, double mouseY,
										int winX, int winY, int winW, int winH) {
		if (hoverRect(mouseX, mouseY, winX + 10, winY + 46, winW - 20, MAIN_SEARCH_H)) {
			editingSearch = true;
			return true;
		}
		// Clicks above the content area or in the bottom padding are ignored. This keeps
		// scrolled-away rows, which still have computed positions, from being hit outside the
		// clipped region.
		if (mouseY < winY + MAIN_TOP || mouseY >= winY + winH - PAD) {
			return true;
		}

		if (view == View.ADJUST) {
			int listX = winX + 10;
			int listW = winW - 20;
			// Subtracting scrollY here reproduces the on-screen row positions drawn by
			// renderMainWindowAdjustList.
			int listY = winY + MAIN_TOP - scrollY;
			List<ItemEntry> items = filteredConfiguredItems(module, searchQuery);
			for (int i = 0; i < items.size(); i++) {
				ItemEntry entry = items.get(i);
				int rowY = listY + i * (LIST_ROW_H + 2);
				if (hoverRect(mouseX, mouseY, listX, rowY, listW, LIST_ROW_H)) {
					editingItemId = entry.itemId;
					editReturnView = View.ADJUST;
					view = View.EDIT;
					editingSearch = false;
					scrollY = 0;
					return true;
				}
			}
			return true;
		}

		int gridX = winX + 10;
		int gridW = winW - 20;
		int gridY = winY + MAIN_TOP - scrollY;
		int cellW = gridCellWidth(gridW);
		// An item is added by giving it the "default" texture. That makes it a key in the override
		// map, so it shows in Adjust and is dimmed in this grid.
		Set<String> added = module.getItemTextureOverrides().keySet();
		List<ItemEntry> items = filteredItems(searchQuery);
		for (int i = 0; i < items.size(); i++) {
			ItemEntry entry = items.get(i);
			int col = i % GRID_COLS;
			int row = i / GRID_COLS;
			int cellX = gridX + col * (cellW + GRID_GAP);
			int cellY = gridY + row * (GRID_CELL_H + GRID_GAP);
			if (mouseX >= cellX && mouseX < cellX + cellW && mouseY >= cellY && mouseY < cellY + GRID_CELL_H) {
				// Clicking an already added cell consumes the click without reopening it; those
				// items are edited from Adjust.
				if (!added.contains(entry.itemId)) {
					module.setItemTexture(entry.itemId, "default");
					module.save();
					editingItemId = entry.itemId;
					editReturnView = View.ADD;
					view = View.EDIT;
					editingSearch = false;
					scrollY = 0;
				}
				return true;
			}
		}
		return true;
	}

	/**
	 * Recomputes the Edit layout from winY + 78 in 20-pixel steps: Texture, Model, Enabled, Model
	 * mode, Remove. The first two open pickers, and the rest change the module and call
	 * saveAndSync.
	 */
	private boolean handleMainEditClick(ItemSwitchModule module, double mouseX, double mouseY,
										int winX, int winY, int winW) {
		if (editingItemId == null) {
			return true;
		}
		int rowX = winX + 10;
		int rowW = winW - 20;
		int y = winY + 46 + LIST_ROW_H + 10;

		if (hoverRect(mouseX, mouseY, rowX, y, rowW, EDIT_ROW_H)) {
			view = View.TEXTURE_PICK;
			searchQuery = "";
			editingSearch = false;
			scrollY = 0;
			return true;
		}
		y += EDIT_ROW_H;
		if (hoverRect(mouseX, mouseY, rowX, y, rowW, EDIT_ROW_H)) {
			view = View.MODEL_PICK;
			searchQuery = "";
			editingSearch = false;
			scrollY = 0;
			return true;
		}
		y += EDIT_ROW_H;
		if (hoverRect(mouseX, mouseY, rowX, y, rowW, EDIT_ROW_H)) {
			module.setItemEnabled(editingItemId, !module.isItemEnabled(editingItemId));
			module.saveAndSync();
			return true;
		}
		y += EDIT_ROW_H;
		if (hoverRect(mouseX, mouseY, rowX, y, rowW, EDIT_ROW_H)) {
			module.setItemUsingModelMode(editingItemId, !module.isItemUsingModelMode(editingItemId));
			module.saveAndSync();
			return true;
		}
		y += EDIT_ROW_H;
		// After removal the item is forgotten and the view returns to where Edit was opened, so
		// the return view no longer refers to the removed entry.
		if (hoverRect(mouseX, mouseY, rowX, y, rowW, EDIT_ROW_H)) {
			module.removeItem(editingItemId);
			module.saveAndSync();
			editingItemId = null;
			view = editReturnView;
			scrollY = 0;
			return true;
		}
		return true;
	}

	/**
	 * Row 0 resets the model source to the item itself without touching model mode. Any other item
	 * becomes the source and turns model mode on, unless it is the same id.
	 */
	private boolean handleMainModelPickClick(ItemSwitchModule module, double mouseX, double mouseY,
											 int winX, int winY, int winW, int winH) {
		if (editingItemId == null) {
			return true;
		}
		if (hoverRect(mouseX, mouseY, winX + 10, winY + 46, winW - 20, MAIN_SEARCH_H)) {
			editingSearch = true;
			return true;
		}
		if (mouseY < winY + MAIN_TOP || mouseY >= winY + winH - PAD) {
			return true;
		}
		int listX = winX + 10;
		int listW = winW - 20;
		int listY = winY + MAIN_TOP - scrollY;

		List<ItemEntry> items = new ArrayList<>();
		items.add(new ItemEntry(editingItemId, editingItemId, stackForItemId(editingItemId)));
		items.addAll(filteredItems(searchQuery));

		for (int i = 0; i < items.size(); i++) {
			ItemEntry entry = items.get(i);
			int rowY = listY + i * (LIST_ROW_H + 2);
			if (hoverRect(mouseX, mouseY, listX, rowY, listW, LIST_ROW_H)) {
				if (i == 0) {
					module.setItemModelSource(editingItemId, editingItemId);
				} else {
					module.setItemModelSource(editingItemId, entry.itemId);
					if (!editingItemId.equals(entry.itemId)) {
						module.setItemUsingModelMode(editingItemId, true);
					}
				}
				module.saveAndSync();
				view = View.EDIT;
				searchQuery = "";
				editingSearch = false;
				scrollY = 0;
				return true;
			}
		}
		return true;
	}

	/**
	 * Assigns the clicked texture. Any texture other than "default" turns model mode off, so
	 * choosing a texture and choosing another item's model each switch the other's effect off.
	 */
	private boolean handleMainTexturePickClick(ItemSwitchModule module, double mouseX, double mouseY,
											   int winX, int winY, int winW, int winH) {
		if (editingItemId == null) {
			return true;
		}
		if (hoverRect(mouseX, mouseY, winX + 10, winY + 46, winW - 20, MAIN_SEARCH_H)) {
			editingSearch = true;
			return true;
		}
		if (mouseY < winY + MAIN_TOP || mouseY >= winY + winH - PAD) {
			return true;
		}
		int gridX = winX + 10;
		int gridW = winW - 20;
		int gridY = winY + MAIN_TOP - scrollY;
		int cellW = gridCellWidth(gridW);
		List<String> textures = filteredTextures(searchQuery);
		for (int i = 0; i < textures.size(); i++) {
			String textureId = textures.get(i);
			int col = i % GRID_COLS;
			int row = i / GRID_COLS;
			int cellX = gridX + col * (cellW + GRID_GAP);
			int cellY = gridY + row * (GRID_CELL_H + GRID_GAP);
			if (mouseX >= cellX && mouseX < cellX + cellW && mouseY >= cellY && mouseY < cellY + GRID_CELL_H) {
				module.setItemTexture(editingItemId, textureId);
				if (!"default".equals(textureId)) {
					module.setItemUsingModelMode(editingItemId, false);
				}
				module.saveAndSync();
				view = View.EDIT;
				searchQuery = "";
				editingSearch = false;
				scrollY = 0;
				return true;
			}
		}
		return true;
	}

	/**
	 * Only active for main-window views. One unit of wheel movement shifts 14 pixels, so amount
	 * 1.0 scrolls up by 14 and -0.5 down by 7, clamped to 0..maxScrollY. Returns whether the
	 * offset actually moved.
	 */
	boolean handleMainWindowScroll(double mouseX, double mouseY, double amount, int winX, int winY, int winW, int winH) {
		if (!isOccupyingMainWindow() || !isInBounds(mouseX, mouseY, winX, winY, winW, winH)) {
			return false;
		}
		int old = scrollY;
		scrollY = class_3532.method_15340(scrollY - (int) (amount * 14), 0, maxScrollY);
		return scrollY != old;
	}

	/**
	 * Draws the three MAIN rows clipped to the panel's content area. The content is a fixed 54
	 * pixels, so maxScrollY is non-zero only when the panel is shorter than 92 pixels.
	 */
	void render(class_332 context, class_327 textRenderer, ItemSwitchModule module,
				int panelX, int panelY, int panelHeight, int mouseX, int mouseY,
				int textActive, int textInactive, int separator, int accent) {
		int contentTop = panelY + HEADER;
		int contentBottom = panelY + panelHeight - PAD;
		int contentH = contentBottom - contentTop;

		int bodyH = ROW * 3;
		maxScrollY = Math.max(0, bodyH - contentH);
		scrollY = class_3532.method_15340(scrollY, 0, maxScrollY);

		context.method_44379(panelX, contentTop, panelX + WIDTH, contentBottom);
		int y = contentTop - scrollY;
		renderMain(context, textRenderer, module, panelX, y, mouseX, mouseY, textActive, textInactive, separator);
		context.method_44380();
	}

	/**
	 * Rebuilds the row origin as panelY + HEADER - scrollY, the same origin render uses, so hits
	 * line up with what was drawn.
	 */
	boolean handleClick(ItemSwitchModule module, double mouseX, double mouseY, int button,
						int panelX, int panelY, int panelHeight) {
		if (!isInBounds(mouseX, mouseY, panelX, panelY, WIDTH, panelHeight)) {
			return false;
		}
		int y = panelY + HEADER - scrollY;
		return clickMain(module, mouseX, mouseY, button, panelX, y);
	}

	boolean handleScroll(double mouseX, double mouseY, double amount, int panelX, int panelY, int panelHeight) {
		if (!isInBounds(mouseX, mouseY, panelX, panelY, WIDTH, panelHeight)) {
			return false;
		}
		int old = scrollY;
		scrollY = class_3532.method_15340(scrollY - (int) (amount * 14), 0, maxScrollY);
		return scrollY != old;
	}

	/**
	 * While the search field is focused, Escape, Enter and keypad Enter end editing and Backspace
	 * removes one character. Every other key is swallowed so it does not reach other handlers;
	 * when not editing, nothing is consumed.
	 */
	boolean handleKey(int keyCode, ItemSwitchModule module) {
		if (!editingSearch) {
			return false;
		}
		if (keyCode == GLFW.GLFW_KEY_ESCAPE || keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
			editingSearch = false;
			return true;
		}
		if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
			if (!searchQuery.isEmpty()) {
				searchQuery = searchQuery.substring(0, searchQuery.length() - 1);
				scrollY = 0;
			}
			return true;
		}
		return true;
	}

	/**
	 * Appends printable characters while the search is focused, resetting scroll so new results
	 * start at the top. Control characters (below 32 and 127) are rejected, and input is dropped
	 * but still consumed once the query reaches 48 characters.
	 */
	boolean handleChar(char chr) {
		if (!editingSearch) {
			return false;
		}
		if (chr < 32 || chr == 127) {
			return false;
		}
		if (searchQuery.length() < 48) {
			searchQuery += chr;
			scrollY = 0;
		}
		return true;
	}

	boolean isEditingSearch() {
		return editingSearch;
	}

	/**
	 * Draws the three menu rows at ROW spacing; the order must match clickMain's hit order.
	 */
	private void renderMain(class_332 context, class_327 tr, ItemSwitchModule module,
							int panelX, int y, int mouseX, int mouseY,
							int active, int inactive, int separator) {
		drawRow(context, tr, panelX, y, "Add item", hover(mouseX, mouseY, panelX, y), active);
		y += ROW;
		drawRow(context, tr, panelX, y, "Adjust items", hover(mouseX, mouseY, panelX, y), active);
		y += ROW;
		drawRow(context, tr, panelX, y, "Open texture folder", hover(mouseX, mouseY, panelX, y), active);
	}

	/**
	 * Checks rows in render order: Add opens the item grid, Adjust opens the configured list, and
	 * the third opens the variants folder. Non-left clicks and clicks between rows are consumed
	 * without action.
	 */
	private boolean clickMain(ItemSwitchModule module, double mouseX, double mouseY, int button, int panelX, int y) {
		if (button != 0) {
			return true;
		}
		if (hit(mouseX, mouseY, panelX, y)) {
			view = View.ADD;
			searchQuery = "";
			editingSearch = false;
			scrollY = 0;
			return true;
		}
		y += ROW;
		if (hit(mouseX, mouseY, panelX, y)) {
			view = View.ADJUST;
			searchQuery = "";
			editingSearch = false;
			scrollY = 0;
			return true;
		}
		y += ROW;
		if (hit(mouseX, mouseY, panelX, y)) {
			openFolder(CustomItemTextures.getVariantsDir().toFile());
			return true;
		}
		return true;
	}

	/**
	 * Uses the custom texture when one other than "default" is set and its PNG loads; otherwise it
	 * shows the vanilla item icon.
	 */
	private static void drawTexturePreviewForItem(class_332 context, class_327 tr, ItemSwitchModule module, String itemId, int x, int y) {
		String textureId = module.getItemTexture(itemId);
		if (textureId != null && !textureId.isEmpty() && !"default".equals(textureId)) {
			if (drawVariantTexture(context, textureId, x, y, ICON, ICON)) {
				return;
			}
		}
		class_1799 stack = stackForItemId(itemId);
		if (!stack.method_7960()) {
			context.method_51427(stack, x, y);
			context.method_51431(tr, stack, x, y);
		}
	}

	/**
	 * In model mode it shows the model source item, falling back to the item itself. Otherwise it
	 * behaves like drawTexturePreviewForItem.
	 */
	private static void drawConfiguredPreview(class_332 context, class_327 tr, ItemSwitchModule module, String itemId, int x, int y) {
		if (module.isItemUsingModelMode(itemId)) {
			String modelId = module.getItemModelSource(itemId);
			if (modelId == null || modelId.isEmpty()) {
				modelId = itemId;
			}
			class_1799 stack = stackForItemId(modelId);
			if (!stack.method_7960()) {
				context.method_51427(stack, x, y);
				context.method_51431(tr, stack, x, y);
			}
			return;
		}
		String textureId = module.getItemTexture(itemId);
		if (textureId != null && !textureId.isEmpty() && !"default".equals(textureId)) {
			if (drawVariantTexture(context, textureId, x, y, ICON, ICON)) {
				return;
			}
		}
		class_1799 stack = stackForItemId(itemId);
		if (!stack.method_7960()) {
			context.method_51427(stack, x, y);
			context.method_51431(tr, stack, x, y);
		}
	}

	/**
	 * Returns false when no preview could be loaded, letting callers fall back to an item icon.
	 * The full 16x16 image is drawn scaled into w by h.
	 */
	private static boolean drawVariantTexture(class_332 context, String textureId, int x, int y, int w, int h) {
		class_2960 id = variantPreviewId(textureId);
		if (id == null) {
			return false;
		}
		context.method_25293(id, x, y, w, h, 0.0F, 0.0F, 16, 16, 16, 16);
		return true;
	}

	/**
	 * Successful loads are cached by texture id and never reloaded. A missing file or a failed
	 * read returns null without caching, so later calls try again.
	 */
	private static class_2960 variantPreviewId(String textureId) {
		class_2960 cached = variantPreviewIds.get(textureId);
		if (cached != null) {
			return cached;
		}
		try {
			// The texture id is treated as a file name in the variants directory, with ".png"
			// appended.
			Path path = CustomItemTextures.getVariantsDir().resolve(textureId + ".png");
			if (!Files.isRegularFile(path)) {
				return null;
			}
			try (InputStream in = Files.newInputStream(path)) {
				class_1011 image = class_1011.method_4309(in);
				class_1043 tex = new class_1043(image);
				// Characters outside lowercase letters, digits and "_./-" become "_", so "My
				// Sword" maps to "_y__word". The hex hash of the raw id is appended so ids that
				// map to the same text still get distinct identifiers.
				class_2960 id = class_2960.method_60655(
						X_x.MOD_ID, "item_switch_preview/" + textureId.replaceAll("[^a-z0-9_./-]", "_") + "_" + Integer.toHexString(textureId.hashCode()));
				// Registers the loaded image with the client texture manager under the identifier,
				// which is what lets drawVariantTexture draw it.
				class_310.method_1551().method_1531().method_4616(id, tex);
				variantPreviewIds.put(textureId, id);
				return id;
			}
		} catch (Exception ignored) {
			// Any exception while reading, decoding or registering is treated as "no preview".
			return null;
		}
	}

	/**
	 * Splits the width into five equal columns after removing four gaps; integer division drops
	 * any remainder pixels.
	 */
	private static int gridCellWidth(int gridWidth) {
		return (gridWidth - GRID_GAP * (GRID_COLS - 1)) / GRID_COLS;
	}

	private static List<String> filteredTextures(String query) {
		String q = query.trim().toLowerCase(Locale.ROOT);
		List<String> out = new ArrayList<>();
		for (String textureId : CustomItemTextures.getAllTextureIds()) {
			String display = CustomItemTextures.getDisplayName(textureId).toLowerCase(Locale.ROOT);
			// Lowercased display name and raw id are joined with a space, so the query can match
			// either.
			String searchText = (display + " " + textureId).toLowerCase(Locale.ROOT);
			if (q.isEmpty() || searchText.contains(q)) {
				out.add(textureId);
			}
		}
		return out;
	}

	/**
	 * Returns a fresh list each call, so sorting never changes the module's map.
	 */
	private static List<String> sortedItemIds(ItemSwitchModule module) {
		List<String> ids = new ArrayList<>(module.getItemTextureOverrides().keySet());
		ids.sort(String.CASE_INSENSITIVE_ORDER);
		return ids;
	}

	/**
	 * Builds entries for configured ids. Ids with no matching vanilla item are still listed,
	 * searched by id alone and shown without an icon.
	 */
	private static List<ItemEntry> filteredConfiguredItems(ItemSwitchModule module, String query) {
		String q = query.trim().toLowerCase(Locale.ROOT);
		List<ItemEntry> out = new ArrayList<>();
		for (String itemId : sortedItemIds(module)) {
			class_1799 stack = stackForItemId(itemId);
			String searchText = (stack.method_7960() ? itemId : stack.method_7964().getString() + " " + itemId)
					.toLowerCase(Locale.ROOT);
			if (q.isEmpty() || searchText.contains(q)) {
				out.add(new ItemEntry(itemId, searchText, stack));
			}
		}
		return out;
	}

	/**
	 * Resolves the bare id in the "minecraft" namespace. Null, empty, unknown and air ids all give
	 * the empty stack.
	 */
	private static class_1799 stackForItemId(String itemId) {
		if (itemId == null || itemId.isEmpty()) {
			return class_1799.field_8037;
		}
		class_1792 item = class_7923.field_41178.method_10223(
				class_2960.method_60655("minecraft", itemId));
		// The item registry hands back air for unknown ids, so comparing against air also catches
		// ids that do not exist.
		return (item != null && item != class_1802.field_8162)
				? new class_1799(item)
				: class_1799.field_8037;
	}

	/**
	 * Returns the cached entries in id order, or a filtered copy that keeps the same order.
	 */
	private static List<ItemEntry> filteredItems(String query) {
		String q = query.trim().toLowerCase(Locale.ROOT);
		List<ItemEntry> out = new ArrayList<>();
		for (ItemEntry entry : allItems()) {
			if (q.isEmpty() || entry.searchText.contains(q)) {
				out.add(entry);
			}
		}
		return out;
	}

	/**
	 * Built once per run from the item registry and kept in a static field, so item names are
	 * captured at first use.
	 */
	private static List<ItemEntry> allItems() {
		if (allItemsCache != null) {
			return allItemsCache;
		}
		List<ItemEntry> all = new ArrayList<>();
		class_7923.field_41178.forEach(item -> {
			if (item == null || item == class_1802.field_8162) {
				return;
			}
			class_2960 id = class_7923.field_41178.method_10221(item);
			// Only items in the "minecraft" namespace are listed, matching stackForItemId's fixed
			// namespace.
			if (!"minecraft".equals(id.method_12836())) {
				return;
			}
			String itemId = id.method_12832();
			String name = item.method_7848().getString();
			String searchText = (name + " " + itemId).toLowerCase(Locale.ROOT);
			all.add(new ItemEntry(itemId, searchText, new class_1799(item)));
		});
		all.sort(Comparator.comparing(e -> e.itemId));
		allItemsCache = all;
		return all;
	}

	private static void drawRow(class_332 context, class_327 tr, int panelX, int y, String text, boolean hovered, int color) {
		if (hovered) {
			context.method_25294(panelX + 6, y, panelX + WIDTH - 6, y + ROW, 0x22FFFFFF);
		}
		context.method_51439(tr, class_2561.method_43470(text), panelX + 10, y + 4, color, false);
	}

	/**
	 * Strict comparisons on all sides, with the same 6-pixel side insets as drawRow's hover band.
	 */
	private static boolean hit(double mouseX, double mouseY, int panelX, int y) {
		return mouseX > panelX + 6 && mouseX < panelX + WIDTH - 6 && mouseY > y && mouseY < y + ROW;
	}

	private static boolean hover(int mouseX, int mouseY, int panelX, int y) {
		return hit(mouseX, mouseY, panelX, y);
	}

	/**
	 * Half-open test: the left and top edges count, the right and bottom edges do not.
	 */
	private static boolean hoverRect(double mouseX, double mouseY, int x, int y, int w, int h) {
		return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
	}

	/**
	 * Strict on all edges, so a click exactly on the window border counts as outside.
	 */
	private static boolean isInBounds(double mouseX, double mouseY, int x, int y, int w, int h) {
		return mouseX > x && mouseX < x + w && mouseY > y && mouseY < y + h;
	}

	/**
	 * Null gives "". Longer strings keep max - 2 characters plus "..", so the result is always
	 * exactly max characters long.
	 */
	private static String truncate(String s, int max) {
		if (s == null) {
			return "";
		}
		return s.length() <= max ? s : s.substring(0, max - 2) + "..";
	}

	/**
	 * Creates the folder if needed, then opens it with explorer.exe on systems whose name contains
	 * "win" and with java.awt.Desktop elsewhere. Any exception is caught and discarded.
	 */
	private static void openFolder(File folder) {
		try {
			if (!folder.exists()) {
				folder.mkdirs();
			}
			if (System.getProperty("os.name", "").toLowerCase(Locale.ROOT).contains("win")) {
				new ProcessBuilder("explorer.exe", folder.getAbsolutePath()).start();
			} else {
				Desktop.getDesktop().open(folder);
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * searchText holds the lowercased text used for filtering, and stack is the icon, which may be
	 * the empty stack.
	 */
	private record ItemEntry(String itemId, String searchText, class_1799 stack) {
	}
}
