/*
 * A row of nine ball images, inflated from the pocketview layout, showing which balls are
 * pocketed. updatePockets picks the slot mapping by billiard type: in 9-ball, balls 1 to 9 fill
 * slots 0 to 8; in other types only the balls of the player's team are drawn, solids 1 to 7 and
 * stripes 9 to 15 both in slots 0 to 6. A pocketed ball shows its own shadowless drawable and a
 * ball still in play a placeholder chosen by team. Slots for balls not in the array keep their
 * previous image.
 */
package com.zallevia.onlinepool.gameview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zallevia.game.Ball;
import com.zallevia.game.Ball.BallType;
import com.zallevia.game.Game.BillardType;
import com.zallevia.game.Game.Team;
import com.zallevia.game.Player;
import com.zallevia.helpers.BallResources;
import com.zallevia.onlinepool.R;

public class PocketView extends LinearLayout {

	/**
	 * Because inflate is given this view as root, it returns that root, so container is this view
	 * and its visibility is the whole view's.
	 */
	private LinearLayout container;
	private ImageView pocketSlot8;
	private ImageView pocketSlot1;
	private ImageView pocketSlot0;
	private Context context;
	private ImageView pocketSlot6;
	private ImageView pocketSlot5;
	private ImageView pocketSlot4;
	private ImageView pocketSlot3;
	private ImageView pocketSlot2;
	private ImageView pocketSlot7;

	public PocketView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater li = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		container = (LinearLayout) li.inflate(R.layout.pocketview, this);

		pocketSlot0 = (ImageView) container
				.findViewById(R.id.img_pocketview_0);
		pocketSlot1 = (ImageView) container
				.findViewById(R.id.img_pocketview_1);
		pocketSlot2 = (ImageView) container
				.findViewById(R.id.img_pocketview_2);
		pocketSlot3 = (ImageView) container
				.findViewById(R.id.img_pocketview_3);
		pocketSlot4 = (ImageView) container
				.findViewById(R.id.img_pocketview_4);
		pocketSlot5 = (ImageView) container
				.findViewById(R.id.img_pocketview_5);
		pocketSlot6 = (ImageView) container
				.findViewById(R.id.img_pocketview_6);
		pocketSlot7 = (ImageView) container
				.findViewById(R.id.img_pocketview_7);
		pocketSlot8 = (ImageView) container
				.findViewById(R.id.img_pocketview_8);

	}

	/**
	 * Each call only overwrites the slots of the balls in the array; pl is read only outside
	 * 9-ball.
	 */
	public final void updatePockets(BillardType version, Ball[] ballsPocketed, Player pl) {
		switch (version) {
		case BALL9:
			// In 9-ball each ball 1 to 9 goes to slot number minus one, so B5 goes to pocketSlot4.
			// The cue ball and balls 10 to 15 are not drawn. Only pocketed balls show their image.
			for (Ball ball : ballsPocketed) {
				// Visibility is set inside the loop, so an empty array leaves it unchanged.
				container.setVisibility(VISIBLE);
				ImageView imgView = null;
				switch (ball.bt) {
				case B1:
					imgView = pocketSlot0;
					break;
				case B2:
					imgView = pocketSlot1;
					break;
				case B3:
					imgView = pocketSlot2;
					break;
				case B4:
					imgView = pocketSlot3;
					break;
				case B5:
					imgView = pocketSlot4;
					break;
				case B6:
					imgView = pocketSlot5;
					break;
				case B7:
					imgView = pocketSlot6;
					break;
				case B8:
					imgView = pocketSlot7;
					break;
				case B9:
					imgView = pocketSlot8;
					break;
				case B10:
					break;
				case B11:
					break;
				case B12:
					break;
				case B13:
					break;
				case B14:
					break;
				case B15:
					break;
				default:
					break;
				}
				if (imgView != null) {
					// A ball still on the table shows the placeholder of its kind, striped for B9.
					if (ball.isPocketed()) {
						imgView.setImageResource(BallResources.getNoShadowBallDrawable(ball.bt));
					} else if (ball.bt.getBallTeam() == Team.HALF) {
						imgView.setImageResource(R.drawable.balls_noshad0016);
					} else {
						imgView.setImageResource(R.drawable.balls_noshad0017);
					}
				}
			}
			break;
		default:
			// A player with no team yet, as before the groups are decided, hides the whole row.
			if (pl.mTeam != null) {
				String msg = "PV: update for team " + pl.mTeam;
				container.setVisibility(VISIBLE);
				for (Ball ball : ballsPocketed) {
					// For example, with team HALF, B10 goes to pocketSlot1, the slot B2 uses for
					// FULL; B8 has no case, so it is never drawn here.
					if (ball.bt.getBallTeam() == pl.mTeam) {
						ImageView imgView = null;
						switch (ball.bt) {
						case B1:
							imgView = pocketSlot0;
							break;
						case B2:
							imgView = pocketSlot1;
							break;
						case B3:
							imgView = pocketSlot2;
							break;
						case B4:
							imgView = pocketSlot3;
							break;
						case B5:
							imgView = pocketSlot4;
							break;
						case B6:
							imgView = pocketSlot5;
							break;
						case B7:
							imgView = pocketSlot6;
							break;
						case B9:
							imgView = pocketSlot0;
							break;
						case B10:
							imgView = pocketSlot1;
							break;
						case B11:
							imgView = pocketSlot2;
							break;
						case B12:
							imgView = pocketSlot3;
							break;
						case B13:
							imgView = pocketSlot4;
							break;
						case B14:
							imgView = pocketSlot5;
							break;
						case B15:
							imgView = pocketSlot6;
							break;
						default:
							break;
						}
						if (imgView != null) {
							if (ball.isPocketed()) {
								imgView.setImageResource(BallResources.getNoShadowBallDrawable(ball.bt));
							} else {
								// The placeholder follows the ball's team: FULL gets 0017, any
								// other team 0016, the same pairing as the 9-ball branch.
								if (ball.bt.getBallTeam() == Team.FULL) {
									imgView.setImageResource(R.drawable.balls_noshad0017);
								} else {
									imgView.setImageResource(R.drawable.balls_noshad0016);
								}
							}
						}
					}
				}
			} else {
				container.setVisibility(INVISIBLE);
			}
			break;
		}
	}
}
