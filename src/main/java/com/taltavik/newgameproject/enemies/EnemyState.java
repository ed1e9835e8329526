package com.taltavik.newgameproject.enemies;

/**
 * <p>
 * Represents a State for {@link Enemy}.
 * </p>
 *
 */
public abstract class EnemyState extends State {
    /**
     * <p>
     * The owner of this State.
     * </p>
     */
    public Enemy owner;

    /**
     * <p>
     * Flag that guards against re-entrant calls to {@link #release()}.
     * </p>
     */
    public boolean releasing;

    /**
     * {@inheritDoc}
     */
    @Override
    public void release() {
        // A nested call made while this release is running returns here, so the owner is disposed
        // at most once per release.
        if (releasing) {
            return;
        }

        releasing = true;

        if (owner != null) {
            owner.dispose();
        }

        owner = null;
        super.release();

        releasing = false;
    }

    @Override
    public String toString() {
        return EnemyState.class.getSimpleName();
    }
}
