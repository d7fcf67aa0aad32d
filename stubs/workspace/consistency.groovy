// Checks on an MPR's missing values.

// An off-diagonal pair is NaN.
def containsMissingValues(mpr) {
	def n = mpr.preferenceSize
	(0..<n).any { i -> (0..<n).any { j -> i != j && mpr.getValue(i, j).isNaN() } }
}

// The known pairs connect all alternatives.
def spanningSetExists(mpr) {
	def n = mpr.preferenceSize
	def reached = [0] as Set
	def next = [0]
	while (next) {
		def i = next.pop()
		(0..<n).findAll { j -> !(j in reached) && !mpr.getValue(i, j).isNaN() }.each { j ->
			reached << j
			next << j
		}
	}
	reached.size() == n
}
