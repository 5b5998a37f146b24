/*
 * Renders a square puzzle board and turns touches into calls on a board controller, which updates
 * the connection list the view draws. A host must call setGameModel before setBoard or
 * setBoardSize, because layout reads the cell count from the controller, and the view's Context
 * must implement Refreshable to be told of completion. Each redraw holds a lock on the connection
 * list while it paints the grid, paths, endpoint circles, any running hint animation and the
 * finger highlight, then checks whether the puzzle is solved. Hints run on a countdown timer that
 * drives the controller like a user drag, while the view is frozen so real touches are ignored
 * until the hint finishes.
 */
package com.dralavia.connections;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.dralavia.connections.board.Board;
import com.dralavia.connections.board.BoardController;
import com.dralavia.connections.board.BoardListener;
import com.dralavia.connections.board.CellType;
import com.dralavia.connections.board.Connection;
import com.dralavia.connections.board.Point;

import java.util.Iterator;
import java.util.List;

/**
 * Points store the row in getX and the column in getY, so drawing maps getY to the horizontal axis
 * and getX to the vertical one.
 */
public class GameBoardView extends View {

	private int viewWidth;
	private int viewHeight;
	/**
	 * Cells per side, copied from the controller in updateLayout; the board is cellCount by
	 * cellCount.
	 */
	private int cellCount;
	/**
	 * Side of one cell in pixels: the smaller view dimension divided by cellCount. Every other
	 * size below is a fraction of it.
	 */
	private float cellSize;
	private float circleRadius;
	private float highlightRadius;
	private float dotRadius;
	/**
	 * Inset of each grid square, cellSize/14. Half of it is added to cell centres so circles line
	 * up with the inset squares.
	 */
	private float gap;
	/**
	 * Horizontal shift of the board inside the view. It is applied to the canvas in onDraw and
	 * subtracted from touch coordinates, so both use board space.
	 */
	private float offsetLeft;
	private float offsetTop;
	private BoardController gameModel;
	private BoardListener connectionBoard;
	private Board grid;
	/**
	 * Cell of the previous touch event, so that MOVE only calls drag when the finger enters a new
	 * cell.
	 */
	private int lastCellRow;
	private int lastCellCol;
	private boolean touching = false;
    private float touchX;
    private float touchY;
    /**
     * While true, touches are swallowed and the completion check and highlight are skipped. It is
     * set during hints and after completion.
     */
    private boolean frozen = false;
    /**
     * True while a hint is animating; drawConnections then skips the hint path and drawHintPath
     * draws it instead.
     */
    private boolean hintRunning = false;
    private Paint cellPaint;
    private Paint touchPaint;
    private Paint glowPaint;
    private Paint linePaint;
    private Paint timeModePaint;
    /**
     * Row (animX) and column (animY) of the cell the hint animation has reached, taken from getX
     * and getY of the hint points.
     */
    private float animX;
    private float animY;
    /**
     * Pixel growth per tick of the partial hint segment, set to cellSize/5 in startHint.
     */
    private float animStep;
    private Connection hintConnection;
    private List<Connection> hintConnectons;
    private int nextHintIndex;
    /**
     * Latches true once the puzzle is solved, so the host is refreshed only once;
     * setLevelCompleted clears it.
     */
    private boolean levelCompleted = false;
    private int emplast[] = new int[0];
    private Bitmap emplastBmp[] = new Bitmap[emplast.length];
    /**
     * Ticks since the hint last entered a cell; drawHintPath multiplies it by animStep.
     */
    private int animTick = 0;
    private HintAnimationTimer mTimer;
    private Bitmap glowBmp;
    private boolean isTutorial ;
    private int inset;
    private Paint gridCornerPaint;
    private Paint gsPaint;
    
    
    /**
     * Ticks every 40 ms. Every fifth tick (200 ms) it moves the controller's drag one point
     * further along hintConnection, and every tick it requests a redraw via postInvalidate.
     */
    private class HintAnimationTimer extends CountDownTimer{
    	
    	/**
    	 * Index of the hint point the animation has reached; advanceHint ends the hint when it
    	 * equals the last index.
    	 */
    	private int step = 0;
    	private int tick = 0;

		public int getStep(){
			return step;
		} 

  	 public HintAnimationTimer(long millisInFuture, long countDownInterval) {
  		 super(millisInFuture, countDownInterval);
  	 } @Override
   public void onFinish() {
   	System.out.println("ANIMATION  onFinish");
   } @Override
   public void onTick(long millisUntilFinished) {
   	// the hint path advances by one cell every fifth tick
   	if(tick % 5 == 0){
   	// Because animTick is incremented below before the redraw, resetting it here gives
   	// drawHintPath values 1 to 5 between moves. With animStep = cellSize/5, the fifth value spans
   	// exactly one cell.
   	animTick = 0;
   	if (step == 0){
   		// On the first move, touching the start cell begins a drag in the controller, just as a
   		// finger press would.
   		int x1 = (int) animX, y1 =(int) animY;
   		gameModel.touch(x1,y1);
   		// Guarded as below: a two-point hint has no index 2 to clear.
   		if (step + 1 < hintConnection.getLength() - 1)gameModel.removeConnection(hintConnection.getPoints().get(step + 2).getX(),hintConnection.getPoints().get(step + 2).getY());
   	}
   	else {
   		// Each move clears the point two ahead of the current one, so every cell the drag enters
   		// was emptied one move earlier; point 1 was already cleared in startHint.
   		if (step + 1 < hintConnection.getLength() - 1)gameModel.removeConnection(hintConnection.getPoints().get(step + 2).getX(),hintConnection.getPoints().get(step + 2).getY());
   		gameModel.moveConnection((int)animX,(int)animY);
   	}
   	System.out.println("ANIM__ drag " + animX + " " + animY);
   	// step stops at the last index, so any further groups keep dragging to the final cell until
   	// advanceHint cancels the timer.
   	if(step < hintConnection.getLength() - 1){
       	animX = hintConnection.getPoints().get(++step).getX();
       	animY = hintConnection.getPoints().get(step).getY();
   		System.out.println("ANIM__ k = " + step);
   	}
    	System.out.println("ANIM__ mAnimX= " + animX  + " mAnimY= " + animY);
   	}
   	animTick++;
   	tick++;
   	postInvalidate();
   	System.out.println("ANIMATION");
   }
  }

	public GameBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ScreenUtils.init((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
		cellPaint = new Paint();
		touchPaint = new Paint();
		touchPaint.setAntiAlias(true);

		glowPaint = new Paint();
		
		cellPaint.setStyle(Paint.Style.STROKE);
		cellPaint.setStrokeWidth(2);
		cellPaint.setColor(Color.BLACK);
		cellPaint.setAntiAlias(true);
		
		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(cellSize/3);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		linePaint.setAntiAlias(true);

        Paint linkedPaint = new Paint();
        linkedPaint.setStyle(Paint.Style.STROKE);
        linkedPaint.setColor(0xFFffffff);
        linkedPaint.setAntiAlias(true);

        timeModePaint = new Paint();
		timeModePaint.setStyle(Paint.Style.FILL);
		timeModePaint.setColor(context.getResources().getColor(R.color.time_mode_circle_color_dark));
		timeModePaint.setAntiAlias(true);

		inset = ScreenUtils.percentOfWidth(0.2f);
		float strokeWidth = ScreenUtils.percentOfWidth(0.6f);

		gridCornerPaint = new Paint();
		gridCornerPaint.setAntiAlias(true);

		gsPaint = new Paint();
		gsPaint.setAntiAlias(true);
		gsPaint.setStrokeWidth(strokeWidth);

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only tutorial boards take their size from layout; other boards get it from setBoardSize.
		if(isTutorial){  viewWidth = w; viewHeight = h;}
		// A zero width means no size is known yet, so layout is skipped.
		if (w == 0)
			return;
		updateLayout();
	}


	@Override
	protected void onDraw(Canvas canvas) {
		System.out.println("ON DRAW MATRIX ");
		System.out.println(grid);
		System.out.println(connectionBoard);
		super.onDraw(canvas);
		System.out.println("LEFT_ " + offsetLeft + " TOP " + offsetTop);
		// Tutorial boards are drawn untranslated. Other boards are shifted by the offsets and
		// shifted back after drawing, leaving the canvas as it was.
		if (!isTutorial) canvas.translate(offsetLeft, offsetTop);

			// Holds the connection list's monitor for the whole paint. The order paints endpoint
			// circles over path bars and the highlight over everything.
			synchronized (connectionBoard.getConnections()) {
			System.out.println(grid.toString());
			System.out.println(connectionBoard.toString());

	        drawGrid(canvas);
	        drawConnections(canvas);
			drawCells(canvas);
	        advanceHint(canvas);
	        drawTouchHighlight(canvas);
	        checkLevelCompleted();

		}
		if (!isTutorial) canvas.translate(-offsetLeft,  -offsetTop);

	}

	private void checkLevelCompleted() {
		Context context = getContext();
		 // Skipped while frozen, so the check can't fire during a hint animation. The context must
		 // implement Refreshable, or the cast throws ClassCastException.
		 if (!levelCompleted && !frozen && gameModel.isSolved()) {
			 levelCompleted = true; touching = false;
				System.out.println("dialog__ level COMPLETED"); setFrozen(true);
				((Refreshable) context).refresh();
		 }
	}


	private void drawGrid(Canvas canvas) {
		cellPaint.setStyle(Paint.Style.FILL);
		int color = Colors.getGridColor( ThemeManager.getThemeId()-1);
		cellPaint.setColor(color);
		for (int r = 0; r < cellCount; r++) {
			for (int c = 0; c < cellCount; c++) {
				// r is used for x and c for y; on a square grid the order doesn't matter. Each
				// square is inset by gap on its top and left only, leaving gap-wide gutters
				// between cells.
				RectF rect = new RectF(r * cellSize + gap, c * cellSize + gap,
						r * cellSize + cellSize, c * cellSize + cellSize);
				canvas.drawRoundRect(rect, 15, 15, cellPaint);

			}
		}
		cellPaint.setStyle(Paint.Style.FILL);
	}

	private void drawConnections(Canvas canvas) {
        for(Connection con: connectionBoard.getConnections()){
			// The running hint is drawn by drawHintPath, so it isn't painted twice.
			if(con == hintConnection && hintRunning) continue;
			System.out.println("Log__ con " + con.toString());
		cellPaint.setStyle(Paint.Style.FILL);
		cellPaint.setColor(Colors.getNumberColor(con.getNumber()));
		Iterator<Point> points = con.getPoints().iterator() ;
		// next() assumes each connection has at least one point; an empty one would throw
		// NoSuchElementException.
		Point prev = points.next();
		// Completed paths get a glow at both ends: a blurred shadow in the path colour, drawn
		// under the endpoint circles that drawCells paints later.
		if(con.isComplete()) {
		Point p1 = con.getPoints().get(0),p2 = con.getPoints().get(con.getPoints().size() - 1);
		glowPaint.setShadowLayer(39, 0, 0, Colors.getNumberColor(con.getNumber()));
			canvas.drawCircle(cellToX(p1.getY())+gap/2, cellToY(p1.getX())+gap/2, circleRadius,glowPaint);
			canvas.drawCircle(cellToX(p2.getY())+gap/2, cellToY(p2.getX())+gap/2, circleRadius,glowPaint);
		}
		while(points.hasNext()){
			Point p = points.next();
			// Points in the same row (equal getX) need a horizontal bar. The arguments pass the
			// column first, then the row.
			if(prev.getX() == p.getX())
				drawSegment(canvas,prev.getY(),prev.getX(),p.getY(),p.getX(),true);

			else drawSegment(canvas,prev.getY(),prev.getX(),p.getY(),p.getX(),false);

			// A dot is drawn at each point after the first, covering the joins between bars.
			canvas.drawCircle(cellToX(p.getY())+gap/2, cellToY(p.getX())+gap/2, dotRadius   , cellPaint);

			prev = p;
		}

        }
	}

	// draws the numbered endpoint circles of every non-empty cell
	private void drawCells(Canvas canvas) {
		for (int row = 0; row < cellCount; row++) {
			for (int col = 0; col < cellCount; col++) {
				// Only endpoint cell types get a circle. The type's ordinal picks the colour, the
				// same index that paths use via getNumber.
				if (grid.getCell(row, col) != CellType.EMPTY && grid.getCell(row, col) != CellType.CONNECTION_CELL) {
					cellPaint.setColor(Colors.getNumberColor(grid.getCell(row, col).ordinal()));
					cellPaint.setStyle(Paint.Style.FILL);
					canvas.drawCircle(cellToX(col) + gap/2, cellToY(row) + gap/2, circleRadius, cellPaint);
				}
				cellPaint.setColor(Color.WHITE);
				cellPaint.setStyle(Paint.Style.STROKE);
			}
		}
	}

	/**
	 * x is a column and y a row. It draws a bar one third of a cell thick, from one cell centre to
	 * the other. Example with cellSize 90, gap 0, row 2, columns 3 to 1: after the swap, the
	 * rectangle runs from 135 to 315 across and 210 to 240 down.
	 */
	void drawSegment(Canvas canvas,int x,int y,int x1,int y1,boolean horizontal){
		if(horizontal){
			if(x > x1) {int temp = x;x = x1;x1 = temp;} 
			canvas.drawRect((x)*cellSize + cellSize/2,y*cellSize + cellSize/3+gap/2,x1*cellSize + cellSize/2,y*cellSize + 2*cellSize/3+gap/2, cellPaint);
		}
		else {
			if(y > y1) {int temp = y;y = y1;y1 = temp;} 
			canvas.drawRect(x*cellSize + cellSize/3+gap/2,y*cellSize + cellSize/2,x*cellSize + 2*cellSize/3+gap/2,y1*cellSize + cellSize/2, cellPaint);
			
		}
	}

	private void drawTouchHighlight(Canvas canvas) {
		// touchX and touchY are stored in board space, which matches the translated canvas.
		if (touching && !frozen)
			canvas.drawCircle(touchX, touchY, highlightRadius, touchPaint);
	}

	/**
	 * Derives every size from cellSize. Example: a 900 by 1000 view with 5 cells gives cellSize
	 * 180, endpoint circles 60, dots 30, highlight 90 and a gap of about 12.86.
	 */
	private void updateLayout() {
		cellCount = gameModel.getCellCount();
		cellSize = Math.min(viewWidth, viewHeight) / (float) cellCount;
		// Tutorial boards size cells from the screen width rather than the view width.
		if(isTutorial) cellSize = Math.min(ScreenUtils.getScreenWidth(), viewHeight) / (cellCount * 1f);
		circleRadius = cellSize / 3f;
		dotRadius = cellSize / 6f;
		highlightRadius = cellSize / 2f;
		gap = cellSize / 14f;
		offsetLeft = -gap/2;
		// Centres the board horizontally after the half-gap shift: with screen width 1080 and view
		// height 1000 it adds 40.
		offsetLeft += (ScreenUtils.getScreenWidth() - Math.min(ScreenUtils.getScreenWidth(), viewHeight))/2;
		if(circleRadius != 0)
		for(int i = 0; i<emplast.length; ++i){
			emplastBmp[i] = BitmapFactory.decodeResource(getResources(), emplast[i]);
		emplastBmp[i] = Bitmap.createScaledBitmap(emplastBmp[i], (int)(1.5f*circleRadius), (int) (1.5f*circleRadius), false);
		}
		
		glowBmp = BitmapFactory.decodeResource(getResources(), R.drawable.glow);
		glowBmp = Bitmap.createScaledBitmap(glowBmp, (int)(2.85f*circleRadius), (int) (2.85f*circleRadius), false);
	}

	/**
	 * Runs from onDraw, so the end of a hint is noticed on the first redraw after the timer's step
	 * reaches the last point.
	 */
	private void advanceHint(Canvas canvas) {
		if (hintRunning) {
			drawHintPath(canvas);
			if (mTimer.getStep() == hintConnection.getLength() - 1) {
				mTimer.cancel();
		        hintRunning = false;
		        setFrozen(false);
		        hintRunning = false;
				int x1 = (int) animX, y1 =(int) animY;
		        // Commits the final drag to the last point, then locks that connection so
		        // onTouchEvent ignores it.
		        gameModel.moveConnection(x1,y1);
				
				gameModel.getGraph().getConnectionAt(x1, y1).setLocked(true);
				gameModel.setDragging(false);

				// nextHintIndex is the next hint to play; after the last one the queue is dropped.
				if(hintConnectons != null) {
					if(nextHintIndex == hintConnectons.size()) {
						hintConnectons = null;
					}
					else{
					// With three hints the index goes 1, 2, 3, and the queue is dropped when the
					// third one finishes.
					startHint(hintConnectons.get(nextHintIndex));
					nextHintIndex++;
					}
				}
				invalidate();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Context context = getContext();
		// Any touch first dismisses the colour hint in a GamePlayActivity host, even while the
		// board is frozen.
		if(context instanceof GamePlayActivity){
			((GamePlayActivity) context).clickColorHintBack();
		}
		// A frozen board still consumes the event, so the gesture isn't passed to other views.
		if (isFrozen())
			return true;
		int action = event.getAction();

		// The int cast truncates toward zero, so a touch up to one cell left of or above the board
		// maps to cell 0 rather than -1.
		int cellRow = (int) ((event.getY() - offsetTop) / cellSize);
		int cellCol = (int) ((event.getX() - offsetLeft) / cellSize);
		float touchX = event.getX() - offsetLeft;
		float touchY = event.getY() - offsetTop;
		// Touches at or below the bottom edge snap to the last row.
		if(touchY >= viewHeight) cellRow = cellCount - 1;
		if(touchX >= viewHeight) cellCol = cellCount - 1;
		Connection con = connectionBoard.getConnectionAt(cellRow,cellCol);
		// Only touches on in-board cells update the highlight position, with the vertical value
		// clamped to 0..viewHeight.
		if(cellRow < cellCount && cellRow >=0 && cellCol >= 0 && cellCol < cellCount){
			if(touchY<0) 	this.touchY = 0;
			else 	this.touchY = touchY > viewHeight ?viewHeight: touchY;
		this.touchX = touchX;
		invalidate();
			
			// Connections locked by a finished hint don't respond to touches.
			if(con == null || !con.isLocked()){
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// touch returns true only when the controller accepts the cell as a drag start. Only
			// then is the highlight shown, coloured from the connection or the endpoint cell type,
			// at alpha 90 of 255.
			if (gameModel.touch(cellRow, cellCol)) {
				if(con != null) {
					con.getPoints().get(0).getX();
					con.getPoints().get(0).getY();
				}

				touching = true;
				if(con != null)
					touchPaint.setColor(Colors.getTransparentColor(con.getNumber()));
				else touchPaint.setColor(Colors.getTransparentColor(grid.getCell(cellRow,cellCol).ordinal()));
				touchPaint.setAlpha(90);
			}
			invalidate();
    		System.out.println("Log__ mAnimX " + cellRow + " mAnimY " + cellCol);

			System.out.println("Log__ touch");
			break;

		case MotionEvent.ACTION_UP:
			touching = false;
			invalidate();
			break;

		case MotionEvent.ACTION_MOVE:
			// The cell comparison stops drag from being called again while the finger stays in one
			// cell.
			if (lastCellRow != cellRow || lastCellCol != cellCol) {
				gameModel.drag(cellRow, cellCol);
				invalidate();
        		System.out.println("Log__ mAnimX " + cellRow + " mAnimY " + cellCol);

				System.out.println("Log__ drag new cell");
			}
			break;
		}
			}
		}
		
		// Repeated outside the bounds check, so releasing off the board or on a locked path still
		// clears the highlight.
		if (action == MotionEvent.ACTION_UP) {
			touching = false;
			invalidate();
			System.out.println("ACTION_UP");
		}

		// Stored for every event, including off-board ones, so re-entering the board counts as a
		// new cell.
		lastCellRow = cellRow;
		lastCellCol = cellCol;

		// Returning true keeps this view receiving the rest of the gesture.
		return true;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	/**
	 * Centre of cell index x in board pixels, before the gap/2 shift that callers add; with
	 * cellSize 90, index 2 gives 225.
	 */
	float cellToX(int x) {
		return x * cellSize + cellSize / 2f;
	};

	float cellToY(int y) {
		return y * cellSize + cellSize / 2f;
	};

	/**
	 * Drops the hint queue and stops the timer, so no further ticks drive the controller.
	 */
	public void clearHints() {
		hintConnectons = null;
		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}
	}

	public void resetBoard() {
		connectionBoard.clear();
		invalidate();
	};

	// draws the hint path up to the animated cell; the segment leaving that cell grows with each tick
	void drawHintPath(Canvas canvas){
		// The stroke width is set on every draw because cellSize is only known after layout.
		linePaint.setStrokeWidth(cellSize/3);
		linePaint.setColor(Colors.getNumberColor(hintConnection.getNumber()));
		float x = 0, y = 0, x1 = 0, y1 = 0;
		for(int i = 0; i < hintConnection.getLength()  - 1; ++i){
			Point p1 = hintConnection.getPoints().get(i);
			Point p2 = hintConnection.getPoints().get(i + 1);

		// animX and animY hold the current cell, so this is the segment being grown. It starts at
		// that cell's centre and extends animTick*animStep toward the next point, e.g. 54 px after
		// three ticks with cellSize 90. The loop then stops, so no later segments are drawn.
		if(p1.getX() == animX && p1.getY() == animY){
				if(p1.getX() == p2.getX()){
					if(p1.getY() <= p2.getY()){
				x = p1.getY() * cellSize + cellSize/2 + gap/2; y = p1.getX() * cellSize + cellSize/2 + gap/2;
				x1 = p1.getY() * cellSize + cellSize/2 + gap/2 + animTick*animStep; y1 = p1.getX() * cellSize + cellSize/2 + gap/2;
				}
					else{
						x = p1.getY() * cellSize + cellSize/2 + gap/2 - animTick*animStep; y = p1.getX() * cellSize + cellSize/2 + gap/2;
						x1 = p1.getY() * cellSize + cellSize/2 + gap/2; y1 = p1.getX() * cellSize + cellSize/2 + gap/2;
					}
				}
				else if(p1.getX() > p2.getX()){
				x = p1.getY() * cellSize + cellSize/2 + gap/2; y = p1.getX() * cellSize + cellSize/2 + gap/2;
				x1 = p1.getY() * cellSize + cellSize/2 + gap/2; y1 = p1.getX() * cellSize + cellSize/2 + gap/2 - animTick*animStep;
				}else {
				x = p1.getY() * cellSize + cellSize/2 + gap/2; y = p1.getX() * cellSize + cellSize/2 + gap/2 + animTick*animStep;
				x1 = p1.getY() * cellSize + cellSize/2 + gap/2; y1 = p1.getX() * cellSize + cellSize/2 + gap/2;
				}
				canvas.drawLine(x , y , x1, y1, linePaint);
				break;
			}
		else{
				// Segments the animation has already passed are drawn a full cellSize from p1
				// toward p2.
				if(p1.getX() == p2.getX()){
					if(p1.getY() < p2.getY()){
				x = p1.getY() * cellSize + cellSize/2 + gap/2; y = p1.getX() * cellSize + cellSize/2 + gap/2;
				x1 = p1.getY() * cellSize + cellSize/2 + gap/2 + cellSize; y1 = p1.getX() * cellSize + cellSize/2 + gap/2;
				}
					else{
						x = p1.getY() * cellSize + cellSize/2 + gap/2 - cellSize; y = p1.getX() * cellSize + cellSize/2 + gap/2;
						x1 = p1.getY() * cellSize  + cellSize/2 + gap/2; y1 = p1.getX() * cellSize + cellSize/2 + gap/2;
					}
				}
				else if(p1.getX() < p2.getX()){
				x = p1.getY() * cellSize + cellSize/2 + gap/2; y = p1.getX() * cellSize + cellSize/2 + gap/2;
				x1 = p1.getY() * cellSize + cellSize/2 + gap/2; y1 = p1.getX() * cellSize + cellSize/2 + cellSize + gap/2;
				}else { 
				x = p1.getY() * cellSize + cellSize/2 + gap/2; y = p1.getX() * cellSize + cellSize/2 + gap/2 - cellSize;
				x1 = p1.getY() * cellSize + cellSize/2 + gap/2; y1 = p1.getX() * cellSize + cellSize/2 + gap/2;
				}
				canvas.drawLine(x , y , x1, y1, linePaint);
		}
		}
	}

	/**
	 * Sets the board area for non-tutorial boards and lays out at once; setGameModel must have
	 * been called first.
	 */
	public void setBoardSize(int width, int height) {
		viewHeight = height;
		viewWidth = width;
		updateLayout();
	}

	/**
	 * Re-runs onSizeChanged with the stored size so layout picks up the new board; before any size
	 * is known, the zero-width check skips it.
	 */
	public void setBoard(Board grid, BoardListener connectionBoard) {

		this.grid = grid;
		this.connectionBoard = connectionBoard;
		onSizeChanged(viewWidth, viewHeight, viewWidth, viewHeight);
	}

	public boolean isFrozen() {
		return frozen;
	}

	public int getCellCount() {
		return cellCount;
	}

	public float getCellSize() {
		return cellSize;
	}

	/**
	 * Clears the board and plays the first hint at once, so the next index starts at 1. An empty
	 * list throws IndexOutOfBoundsException from get(0).
	 */
	public void startHints(List<Connection> hints) {
		resetBoard();
		 hintConnectons = hints; 
		 nextHintIndex = 1;
		 startHint(hintConnectons.get(0));
	}

	public void startHint(Connection con) {
		System.out.println("HINT_ANIMATION");

		// Freezes the view so user touches are ignored while the timer drives the controller; the
		// hint needs at least two points.
		setFrozen(true);
        hintRunning = true;
		List<Point> points = con.getPoints();
		animX = points.get(0).getX(); animY = points.get(0).getY();  // 0 = start
		int x1 = points.get(1).getX(), y1 = points.get(1).getY();
		// Frees the first cell the path enters and any connections on both endpoints, so the
		// animation starts from empty cells.
		gameModel.removeConnection(x1,y1);
		hintConnection = con;
		Point p1 = hintConnection.getPoints().get(0) ,p2 = hintConnection.getPoints().get(hintConnection.getLength() - 1);
		connectionBoard.clearConnection(connectionBoard.getConnectionAt(p1.getX(), p1.getY()));
		connectionBoard.clearConnection(connectionBoard.getConnectionAt(p2.getX(),p2.getY()));

		 animStep = cellSize/5;


		// 1,000,000 ms at 40 ms per tick is far longer than any hint, so the timer runs until
		// advanceHint cancels it.
		mTimer = new HintAnimationTimer(1000 * 1000, 40);

		mTimer.start();
	}

	/**
	 * Besides storing the flag, prints the calling stack to standard output.
	 */
	public void setFrozen(boolean b) {
for(StackTraceElement el: Thread.currentThread().getStackTrace()){System.out.println("dialog__ setfrozen element = " + el);}
		System.out.println("dialog__ setfrozen = " + b );
		frozen = b;
	}

	public void setGameModel(BoardController gameModel) {
		this.gameModel = gameModel;
	}

	public void setIsTutorial(boolean b) {
		this.isTutorial = b;
	}

	/**
	 * Clearing this lets checkLevelCompleted fire again for the next puzzle.
	 */
	public void setLevelCompleted(boolean b) {
		this.levelCompleted = b;
	}



}
