// Random MPR of n alternatives: each pair above the diagonal drawn from 1/9 ... 1/2, 1, 2 ... 9.
def scale = (2..9).collect { 1f / it } + (1..9).collect { it as float }
def random = new Random()
def mpr = new MPR(n)
for (i in 0..<n) {
	for (j in i + 1..<n) {
		mpr.setValueSymmetrically(i, j, scale[random.nextInt(scale.size())])
	}
}
mpr
